/* Stand-in for the OpenAL Android wrapper (org.pielot.openal): a buffer of PCM WAV data. It reads the
 * RIFF header (format chunk and data chunk) and keeps the sound's length in seconds. */
package org.pielot.openal;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Buffer {

	final String name;
	final float length;

	Buffer(String name, byte[] data) throws IOException {
		this.name = name;
		ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		if (data.length < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157)
			throw new IOException(name + ": not a RIFF/WAVE file");
		int channels = 0, rate = 0, bits = 0;
		long size = -1;
		for (int p = 12; p + 8 <= data.length; ) {
			int id = b.getInt(p);
			long len = b.getInt(p + 4) & 0xffffffffL;
			if (id == 0x20746d66 && p + 24 <= data.length) { // "fmt "
				channels = b.getShort(p + 10);
				rate = b.getInt(p + 12);
				bits = b.getShort(p + 22);
			} else if (id == 0x61746164) { // "data"
				size = Math.min(len, data.length - p - 8);
			}
			p += 8 + len + (len & 1);
		}
		if (channels <= 0 || rate <= 0 || bits <= 0 || size < 0)
			throw new IOException(name + ": no format or data chunk");
		length = size / ((float) rate * channels * ((bits + 7) / 8));
	}
}
