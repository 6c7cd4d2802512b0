/*
 * Plays one video file, taken from the APK assets or else from the expansion zip, on a SurfaceView
 * that is added to App.viewGroup. prepare() posts MSG_CREATE_VIDEO_SURFACE to App.videoHandler and
 * polls until the surface callbacks report that the surface exists and has a size. It then posts
 * MSG_CREATE_VIDEO_PLAYER and polls until createPlayer() sets playerCreated. stop() releases the
 * player and posts MSG_STOP_VIDEO. Playback completion and a touch-down on the view both call
 * stop().
 */
package com.talbedor.engine;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.IOException;

public class Video implements MediaPlayer.OnCompletionListener, SurfaceHolder.Callback, View.OnTouchListener {

	public static final int	MSG_CREATE_VIDEO_SURFACE	= 0;
	public static final int	MSG_CREATE_VIDEO_PLAYER		= 1;
	public static final int	MSG_STOP_VIDEO 				= 2;

	public MediaPlayer	mediaPlayer;

	private String		fileName;
	private SurfaceView	videoView;

	/**
	 * These flags are written by the surface callbacks and by createPlayer, and read by the
	 * polling loops in prepare on another thread, so volatile makes each write visible to the
	 * loop.
	 */
	private volatile boolean	surfaceCreated;
	private volatile boolean	surfaceSizeSet;
	private volatile boolean	playerCreated;
	/**
	 * Set by resume() when no surface exists yet; surfaceCreated consumes it to rebuild the player
	 * on the new surface.
	 */
	private boolean		shouldResume;

	public Video(String file) {
		fileName = file;
		surfaceCreated = false;
		surfaceSizeSet = false;
		playerCreated = false;
	}

	public void prepare() {

		sendMessage(MSG_CREATE_VIDEO_SURFACE);

		// Polls every 10 ms and needs both flags, because createPlayer binds the player to this
		// holder. Interrupts are swallowed, so the loop only ends through the callbacks.
		while (!surfaceCreated || !surfaceSizeSet) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {
			}
		}

		sendMessage(MSG_CREATE_VIDEO_PLAYER);
		
		// playerCreated is set even when creation fails, so this loop ends with mediaPlayer
		// possibly null.
		while (!playerCreated) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {
			}
		}
	}

	public SurfaceView getView() {
		return videoView;
	}

	private void sendMessage(int msgId) {
		Message msg = new Message();
		msg.what = msgId;
		App.videoHandler.sendMessage(msg);
	}

	protected void createView() {

		videoView = new SurfaceView(App.activity);
		videoView.setId(2);
		videoView.getHolder().addCallback(this);
		videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		videoView.setOnTouchListener(this);

		App.viewGroup.addView(videoView);

	}

	protected void createPlayer() {

		MediaPlayer mp = new MediaPlayer();
		AssetFileDescriptor afd = null;

		try {
			
			try {
				// The APK assets are tried first, and the expansion zip only after an IOException.
				afd = App.activity.getAssets().openFd(fileName);
			} catch (IOException e) {
				// Not in the APK assets: look in the expansion files
				if (App.activity.expansionFilesDelivered()) {
					DefaultActivity.XAPKFile[] xAPKS = App.activity.getXAPKFilesData();
		        	// The expansion lookup needs exactly two entries: the first version is passed
		        	// as the main file and the second as the patch file.
		        	if (xAPKS.length == 2) {
		        		
		        		ZipResourceFile expansionFile = APKExpansionSupport.getAPKExpansionZipFile(App.activity, xAPKS[0].mFileVersion, xAPKS[1].mFileVersion);
		        		afd = expansionFile.getAssetFileDescriptor(fileName);
		        		
		        	} else {
		        		e.printStackTrace();
		        	}
				} else {
					e.printStackTrace();
				}
			}

			// If neither source gave a descriptor, afd is null here and this call throws, so the
			// catch releases mp and leaves mediaPlayer null.
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mp.setDisplay(videoView.getHolder());
			mp.setScreenOnWhilePlaying(true);
			mp.prepare();
			afd.close();

			// The field is assigned only after prepare() succeeds, so other methods never see a
			// half-built player.
			mediaPlayer = mp;
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			mp.release();
			try {
				if (afd != null) afd.close();
			} catch (IOException e2) {
			}
			e.printStackTrace();
			mediaPlayer = null;
		}
		
		// This is set on both paths so the second wait in prepare always ends.
		playerCreated = true;
	}

	public void play() {
		play(false);
	}

	/**
	 * seekTo(0) makes every play start from the beginning. Any failure, including a null player,
	 * falls through to stop().
	 */
	public void play(boolean loop) {
		try {
			mediaPlayer.setLooping(loop);
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
	}

	public void pause() {
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Without a surface, the start is deferred to surfaceCreated. Exceptions such as a null player
	 * are ignored.
	 */
	public void resume() {
		try {
			if (surfaceCreated) {
				mediaPlayer.start();
			} else {
				shouldResume = true;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A repeated call skips the release, because mediaPlayer is already null, but it still posts
	 * MSG_STOP_VIDEO each time.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPlayer = null;
		}

		sendMessage(MSG_STOP_VIDEO);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		surfaceCreated = true;
		
		// When the surface is recreated with a resume pending, this saves the position, builds a
		// new player bound to the current holder, then seeks back and starts.
		if (mediaPlayer != null && shouldResume) {
			shouldResume = false;
			try {
				int pos = mediaPlayer.getCurrentPosition();
				mediaPlayer.release();
				createPlayer();
				mediaPlayer.seekTo(pos);
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceCreated = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceSizeSet = true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (App.SHOW_LOG) System.out.println("VIDEO KOMPLIT");
		stop();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (App.SHOW_LOG) System.out.println("VIDEO TACZ");
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			stop();
		}
		return true;
	}
}
