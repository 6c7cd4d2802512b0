/*
 * Plays one named sound through its own MediaPlayer. The constructor finds the name in
 * App.filesNames, opens the packed asset or, failing that, an expansion zip, and points the player
 * at that file's byte range. play, pause, resume and stop keep their own isPlaying and isPaused
 * flags. On an exception or a player error, the player is reset and rebuilt from the stored name
 * with the saved looping and volume. The Id argument is looked at only in isPlaying, where 256 is
 * special.
 */
package com.talbedor.engine;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.IOException;

public class MediaPlayerSound extends SoundEffect implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/**
	 * Null when the name is not found or setup failed, and play, pause, resume, stop, release,
	 * setLooping and setVolume then do nothing.
	 */
	private MediaPlayer mediaPlayer;
	private String mFileName = null;
	/**
	 * Saved in the range 0 to 1 so a rebuilt player gets the same volume.
	 */
	private float streamVolume = 1.0f;
	private boolean shouldLooping = false;
	private boolean isPlaying = false;

	public MediaPlayerSound(String fileName) {
		mFileName = fileName;
		mediaPlayer = createPlayer(fileName);
	}

	private MediaPlayer createPlayer(String fileName) {
		MediaPlayer mp = null;

		// Linear search in which the first exact match wins. With no match the method returns
		// null.
		for (int i = 0; i < App.filesNumber; i++) {
			if (App.filesNames[i].compareTo(fileName) == 0) {
				mp = new MediaPlayer();
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mp.setOnErrorListener(this);
				mp.setOnCompletionListener(this);
				// At construction these are the defaults, and on a rebuild they carry the last
				// setLooping and setVolume values.
				mp.setLooping(shouldLooping);
				mp.setVolume(streamVolume, streamVolume);

				AssetFileDescriptor afd = null;
				try {
					try {
						afd = App.activity.getAssets().openFd("f" + App.filesId[i] + ".vth.jpg");
					} catch (IOException e1) {
						if (App.activity.expansionFilesDelivered() == true) {
							final DefaultActivity.XAPKFile[] xAPKFiles = App.activity.getXAPKFilesData();
							// The expansion fallback is used only with exactly two entries, passed
							// as main and patch versions.
							if (xAPKFiles.length == 2) {
								ZipResourceFile resourceFile = APKExpansionSupport.getAPKExpansionZipFile(App.activity, xAPKFiles[0].mFileVersion, xAPKFiles[1].mFileVersion);
								afd = resourceFile.getAssetFileDescriptor("f" + App.filesId[i] + ".vth.jpg");
							} else {
								e1.printStackTrace();
							}
						} else {
							e1.printStackTrace();
						}
					}
					
					// Plays only one slice. For example, a descriptor offset of 4096 and a file
					// offset of 1000 start at byte 5096 and read App.filesSize[i] bytes.
					mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset() + App.filesOffset[i], App.filesSize[i]);
					mp.prepare();
					afd.close();
				} catch (Exception e1) {
					// Any failure releases the half-built player and the asset, and returns null.
					mp.release();
					try {
						if (afd != null) afd.close();
					} catch (IOException e2) {
					}
					e1.printStackTrace();
					mp = null;
				}
				// Stops at the first match even if building its player failed.
				break;
			}
		}
		return mp;
	}

	@Override
	public void play(int Id) {
		if (mediaPlayer != null) {
			try {
				// A sound already playing is stopped and rewound, so it restarts from the
				// beginning.
				if (isPlaying(Id)) {
					stop(Id);
					mediaPlayer.seekTo(0);
				}
				mediaPlayer.start();
				isPaused = false;
				isPlaying = true;
			} catch (Exception e) {
				// The player is rebuilt, but the failed start is not retried.
				mediaPlayer.reset();
				if(mFileName != null) {
					mediaPlayer = createPlayer(mFileName);
				}
			}
		}
	}

	@Override
	public void pause(int Id) {
		if (mediaPlayer != null) {
			try {
				if (isPlaying(Id)) {
					// Pauses only while the flag reports playing, and only once.
					if (isPaused == false) {
						mediaPlayer.pause();
						isPaused = true;
					}
				}
			} catch (Exception e) {
				mediaPlayer.reset();
				if(mFileName != null) {
					mediaPlayer = createPlayer(mFileName);
				}
			}
		}
	}

	@Override
	public void resume(int Id) {
		if (mediaPlayer != null) {
			try {
				// Acts only after pause, not after stop.
				if (isPaused) {
					mediaPlayer.start();
					isPaused = false;
				}
			} catch (Exception e) {
				mediaPlayer.reset();
				if(mFileName != null) {
					mediaPlayer = createPlayer(mFileName);
				}
			}
		}
	}

	@Override
	public void stop(int Id) {
		if (mediaPlayer != null) {
			try {
				// Pausing and rewinding keeps the player prepared, while MediaPlayer.stop would
				// need prepare before the next start.
				if (isPlaying(Id))
					mediaPlayer.pause();
			} catch (Exception e) {
				mediaPlayer.reset();
				if(mFileName != null) {
					mediaPlayer = createPlayer(mFileName);
				}
			}
			
			try {
				mediaPlayer.seekTo(0);
			} catch (Exception e) {
				mediaPlayer.reset();
				if(mFileName != null) {
					mediaPlayer = createPlayer(mFileName);
				}
			}
			
			
			// The flags are cleared even if both steps above failed.
			isPaused = false;
			isPlaying = false;
		}
	}

	public void release(int Id) {
		if (mediaPlayer != null) {
			
			try{
			// A failed stop is logged, but release still runs.
			mediaPlayer.stop();
			}
			 catch(Exception e){
				 e.printStackTrace();
			 }
			
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public boolean isPlaying(int Id) {
		if (mediaPlayer != null) {
			// channel 256 counts as finished in the last 1.5 s of the track
			if (Id == 256) {
				// For example, with a duration of 60000 and a position of 58700, 1300 ms are left,
				// which is under 1500, so it returns false.
				if (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() < 1500)
					return false;
			}
		}

		if (mediaPlayer != null) {
			// This reports the class's own flag, so a paused sound still counts as playing.
			return isPlaying;
		}
		return false;
	}

	public void setLooping(int Id, boolean shouldLoop) {
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(shouldLoop);
			shouldLooping = shouldLoop;
		}
	}

	public void setPitch(int Id, float pitch) {
	}

	public void setVolume(int Id, int v) {
		if (mediaPlayer != null) {
			// Converts a percentage, so 75 gives 0.75.
			float volume = v / 100.0f;
			mediaPlayer.setVolume(volume, volume);
			streamVolume = volume;
		}
	}

	public float getTimeLeft(int Id) {
		// Seconds left, so a duration of 60000 at position 45000 gives 15.0.
		return (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000.0f;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.reset();
		if(mFileName != null) {
			mediaPlayer = createPlayer(mFileName);
		}
		// Returning false makes MediaPlayer also call onCompletion, which clears the flags.
		return false;
	}

	public void onCompletion(MediaPlayer mp) {
		// Not called for a looping player, so its flags stay set.
		isPaused = false;
		isPlaying = false;
	}

	@Override
	public int getVolume(int Id) {
		// Reverses the setVolume scaling, so 0.75 gives 75. Before any setVolume it returns 100.
		return (int)(streamVolume * 100.f);
	}
}
