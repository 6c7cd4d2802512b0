/* Stand-in for Google Play's downloader library: one progress report of the download service. */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
	/** Bytes of all the files, and bytes received so far. */
	public long mOverallTotal;
	public long mOverallProgress;
	/** Estimated time left, in milliseconds. */
	public long mTimeRemaining;
	/** Current speed, in kilobytes per second. */
	public float mCurrentSpeed;

	public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
		mOverallTotal = overallTotal;
		mOverallProgress = overallProgress;
		mTimeRemaining = timeRemaining;
		mCurrentSpeed = currentSpeed;
	}
}
