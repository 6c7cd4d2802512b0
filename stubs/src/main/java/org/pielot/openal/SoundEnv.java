/* Stand-in for the OpenAL Android wrapper (org.pielot.openal): the sound environment. There is no sound
 * device: buffers keep the length of their WAV data and sources play that length in time. */
package org.pielot.openal;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoundEnv {

	private static SoundEnv instance;

	final List<Source> sources = new ArrayList<Source>();

	public static synchronized SoundEnv getInstance(Context context) {
		if (instance == null)
			instance = new SoundEnv();
		return instance;
	}

	public Buffer addBuffer(String name, byte[] data) throws IOException {
		return new Buffer(name, data);
	}

	public synchronized Source addSource(Buffer buffer) {
		Source source = new Source(this, buffer);
		sources.add(source);
		return source;
	}

	public synchronized boolean isSourcesEmpty() {
		return sources.isEmpty();
	}

	public void release() {
		synchronized (SoundEnv.class) {
			if (instance == this)
				instance = null;
		}
		synchronized (this) {
			sources.clear();
		}
	}
}
