package com.talbedor.engine;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The download service that DefaultActivity hands to the downloader (declared in the manifest).
 * The downloader's service does all the work.
 */
public class XAPKDownloaderService extends DownloaderService {
}
