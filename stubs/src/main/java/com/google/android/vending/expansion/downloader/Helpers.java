/*
 * Stand-in for Google Play's downloader library: file names and places of the expansion files,
 * the size check, the strings of the download screen, and each download state's string (the ids
 * that com.talbedor.engine.R names; res/values/public.xml pins them).
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import com.talbedor.engine.R;

import java.io.File;

public class Helpers {
	/** "main.<version>.<package>.obb", or "patch." for a patch file. */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/** The file's path in the app's obb folder (Android/obb/<package> on the external storage), where the store places the expansion files. */
	public static String generateSaveFileName(Context c, String fileName) {
		return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName() + File.separator + fileName;
	}

	/** True when the file is there with exactly fileSize bytes; a file of another size is deleted when asked. */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(generateSaveFileName(c, fileName));
		if (file.exists()) {
			if (file.length() == fileSize) return true;
			if (deleteFileOnMismatch) file.delete();
		}
		return false;
	}

	/** For example "12.34MB / 56.78MB". */
	public static String getDownloadProgressString(long overallProgress, long overallTotal) {
		return String.format("%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
	}

	/** Kilobytes per second with two decimals. */
	public static String getSpeedString(float kilobytesPerSecond) {
		return String.format("%.2f", kilobytesPerSecond);
	}

	/** "m:ss", or "h:mm:ss" from an hour up. */
	public static String getTimeRemaining(long durationInMilliseconds) {
		long s = durationInMilliseconds / 1000;
		if (s >= 3600) return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		return String.format("%d:%02d", s / 60, s % 60);
	}

	public static int getDownloaderStringResourceIDFromState(int state) {
		switch (state) {
			case IDownloaderClient.STATE_IDLE: return R.string.state_idle;
			case IDownloaderClient.STATE_FETCHING_URL: return R.string.state_fetching_url;
			case IDownloaderClient.STATE_CONNECTING: return R.string.state_connecting;
			case IDownloaderClient.STATE_DOWNLOADING: return R.string.state_downloading;
			case IDownloaderClient.STATE_COMPLETED: return R.string.state_completed;
			case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE: return R.string.state_paused_network_unavailable;
			case IDownloaderClient.STATE_PAUSED_BY_REQUEST: return R.string.state_paused_by_request;
			case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
			case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION: return R.string.state_paused_need_cellular_permission;
			case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED:
			case IDownloaderClient.STATE_PAUSED_NEED_WIFI: return R.string.state_paused_wifi_disabled;
			case IDownloaderClient.STATE_PAUSED_ROAMING: return R.string.state_paused_roaming;
			case IDownloaderClient.STATE_PAUSED_NETWORK_SETUP_FAILURE: return R.string.state_paused_network_setup_failure;
			case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE: return R.string.state_paused_sdcard_unavailable;
			case IDownloaderClient.STATE_FAILED_UNLICENSED: return R.string.state_failed_unlicensed;
			case IDownloaderClient.STATE_FAILED_FETCHING_URL: return R.string.state_failed_fetching_url;
			case IDownloaderClient.STATE_FAILED_SDCARD_FULL: return R.string.state_failed_sdcard_full;
			case IDownloaderClient.STATE_FAILED_CANCELED: return R.string.state_failed_cancelled;
			case IDownloaderClient.STATE_FAILED: return R.string.state_failed;
			default: return R.string.state_unknown;
		}
	}
}
