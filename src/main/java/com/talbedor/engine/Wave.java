/*
 * Plays a sound effect through a single OpenAL Source whose buffer is loaded whole with
 * App.loadVFile and registered in the shared SoundEnv. The play, pause, resume and stop methods
 * keep the isPlaying flag and the inherited isPaused flag in step with the source. Every Id
 * argument is ignored. Releasing the last source also releases the environment.
 */
package com.talbedor.engine;

import java.io.IOException;

import org.pielot.openal.Buffer;
import org.pielot.openal.SoundEnv;
import org.pielot.openal.Source;

/**
 * Sound effect played through an OpenAL source <br>
 * 
 * The whole file is loaded to the memory
 * 
 */
public class Wave extends SoundEffect {

	private boolean		isPlaying;
	private boolean		isLooped;
	private float currentVolume;
	private Source	source;
	private SoundEnv env;

	/**
	 * Creates the sound resource entity
	 */
	public Wave(String fileName) {

		createSource(fileName);
		isLooped = false;
		isPlaying = false;
	}

	/**
	 * create sound source from the file
	 */
	private void createSource(String fileName) {

		// The environment is a shared instance, so every Wave adds its buffer and source to the
		// same SoundEnv.
		env = SoundEnv.getInstance(App.activity);

		try {

			byte[] buffer = App.loadVFile(fileName);
			// The buffer is registered under the file name. On IOException only a log is written
			// and source stays null.
			Buffer buf = env.addBuffer(fileName, buffer);
			source = env.addSource(buf);
				
		} catch (IOException e) {
			System.out.println("sound source loading error: " + e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void play(int Id) {
		
		isPlaying = true;
		// Rewinding first makes play restart from the beginning even after a pause.
		source.rewind();
		source.play(isLooped);
		isPaused = false;
	}

	@Override
	public void pause(int Id) {

		if (isPlaying && !isPaused) {
			isPlaying = false;
			source.pause();
			isPaused = true;
		}
	}

	@Override
	public void resume(int Id) {

		// Resuming is a no-op unless a pause() actually took effect.
		if (!isPaused) return;
		isPlaying = true;
		source.play(isLooped);
		isPaused = false;
	}

	@Override
	public void stop(int Id) {

		isPlaying = false;
		source.stop();
		isPaused = false;
	}

	@Override
	public void release(int Id) {

		isPlaying = false;
		source.stop();
		source.release();

		// Release the sound environment once no sources are left
		if ( env.isSourcesEmpty() ) env.release();
	}

	/**
	 * is sound currently playing
	 */
	@Override
	public boolean isPlaying(int Id) {
		return isPlaying;
	}

	@Override
	public void setLooping(int Id, boolean shouldLoop) {
		isLooped = shouldLoop;
		// The loop flag is only passed in through play, so an active source is stopped and
		// replayed to apply the change.
		if (isPlaying) {
			source.stop();
			source.play(isLooped);
		}
	}

	@Override
	public void setPitch(int Id, float p) {
		source.setPitch(p);
	}

	@Override
	public void setVolume(int Id, int v) {		
		
		float volume;

		//update current volume
		currentVolume = v;		

		// v is divided by 100, so 75 becomes 0.75f. currentVolume keeps the raw 75 for getVolume.
		volume = v / 100f;
		source.setVolume(volume);
	}

	@Override
	public float getTimeLeft(int Id) {
		return source.getTimeLeft();
	}

	@Override
	public int getVolume(int Id) {
		return (int) currentVolume;
	}
}
