/*
 * Stand-in for Google Play's expansion zip library: reads the entries of real zip files (the
 * expansion files) and hands out stored entries in place, as descriptors over the file.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class ZipResourceFile {
	private static class Entry {
		final File file;
		final long offset, length;

		Entry(File file, long offset, long length) {
			this.file = file;
			this.offset = offset;
			this.length = length;
		}
	}

	private final HashMap<String, Entry> mEntries = new HashMap<String, Entry>();

	/** Adds the file's entries; an entry of a later file replaces one of the same name. */
	void addPatchFile(File file) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "r");
		try {
			// The end-of-central-directory record (22 bytes) closes the file, followed by a
			// comment of at most 65535 bytes.
			int tail = (int) Math.min(f.length(), 22 + 65535);
			ByteBuffer end = read(f, f.length() - tail, tail);
			int e = tail - 22;
			while (e >= 0 && end.getInt(e) != 0x06054b50) e--;
			if (e < 0) throw new IOException("not a zip file: " + file);
			int count = end.getShort(e + 10) & 0xffff;
			ByteBuffer dir = read(f, end.getInt(e + 16) & 0xffffffffL, end.getInt(e + 12));
			for (int i = 0, p = 0; i < count; i++) {
				if (dir.getInt(p) != 0x02014b50) throw new IOException("bad central directory: " + file);
				int nameLength = dir.getShort(p + 28) & 0xffff;
				String name = new String(dir.array(), p + 46, nameLength, StandardCharsets.UTF_8);
				long size = dir.getInt(p + 20) & 0xffffffffL;
				long local = dir.getInt(p + 42) & 0xffffffffL;
				// Only stored (method 0) entries can be read in place.
				if (dir.getShort(p + 10) == 0) {
					ByteBuffer header = read(f, local, 30);
					mEntries.put(name, new Entry(file, local + 30 + (header.getShort(26) & 0xffff) + (header.getShort(28) & 0xffff), size));
				}
				p += 46 + nameLength + (dir.getShort(p + 30) & 0xffff) + (dir.getShort(p + 32) & 0xffff);
			}
		} finally {
			f.close();
		}
	}

	private static ByteBuffer read(RandomAccessFile f, long position, int length) throws IOException {
		byte[] b = new byte[length];
		f.seek(position);
		f.readFully(b);
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** The stored entry's bytes inside its zip file, or null when there is no such entry. */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		Entry entry = mEntries.get(assetPath);
		if (entry == null) return null;
		try {
			return new AssetFileDescriptor(ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY), entry.offset, entry.length);
		} catch (FileNotFoundException ex) {
			return null;
		}
	}
}
