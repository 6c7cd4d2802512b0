/* Stand-in for Google Play's expansion zip library: opens the app's expansion files. */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {
	/** The main and patch files of these versions that are in the obb folder (a version of 0 or below means none). */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
		ZipResourceFile zip = new ZipResourceFile();
		if (mainVersion > 0) add(ctx, zip, Helpers.getExpansionAPKFileName(ctx, true, mainVersion));
		if (patchVersion > 0) add(ctx, zip, Helpers.getExpansionAPKFileName(ctx, false, patchVersion));
		return zip;
	}

	private static void add(Context ctx, ZipResourceFile zip, String fileName) throws IOException {
		File file = new File(Helpers.generateSaveFileName(ctx, fileName));
		if (file.exists()) zip.addPatchFile(file);
	}
}
