/* Stand-in for the OpenAL Android wrapper (org.pielot.openal): a source that plays its buffer. With no
 * sound device it plays the buffer's length in wall-clock time, scaled by the pitch; paused time does
 * not count, rewind and stop go back to the start, and a looping source wraps around. */
package org.pielot.openal;

public class Source {

	private final SoundEnv env;
	private final Buffer buffer;
	private boolean playing, paused, loop;
	private float pitch = 1, volume = 1;
	private double pos;	// seconds of the buffer played before `since`
	private long since;

	Source(SoundEnv env, Buffer buffer) {
		this.env = env;
		this.buffer = buffer;
	}

	private synchronized double played() {
		double p = pos;
		if (playing)
			p += (System.nanoTime() - since) / 1e9 * pitch;
		if (loop && buffer.length > 0)
			p %= buffer.length;
		else if (p >= buffer.length) {	// a source that reached its end stops
			playing = false;
			paused = false;
			p = pos = buffer.length;
		}
		return p;
	}

	public synchronized void play(boolean loop) {
		double p = played();
		pos = (paused && p < buffer.length) ? p : 0;	// a paused source resumes, any other starts over
		this.loop = loop;
		playing = true;
		paused = false;
		since = System.nanoTime();
	}

	public synchronized void pause() {
		if (playing) {
			pos = played();
			playing = false;
			paused = true;
		}
	}

	public synchronized void stop() {
		playing = false;
		paused = false;
		pos = 0;
	}

	public void rewind() {
		stop();
	}

	public void release() {
		stop();
		synchronized (env) {
			env.sources.remove(this);
		}
	}

	public synchronized void setPitch(float pitch) {
		pos = played();
		since = System.nanoTime();
		this.pitch = pitch;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public synchronized float getTimeLeft() {
		return (float) ((buffer.length - played()) / pitch);
	}
}
