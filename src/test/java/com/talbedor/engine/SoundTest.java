/*
 * Loads sounds from a packed expansion archive into Sound's slots and checks which backend each
 * one gets: Wave, SoundPoolSound or MediaPlayerSound. It then plays, pauses, pitches, mutes and
 * unloads them through Sound's static calls. setUp points Sound's slot array at fx so the tests
 * can inspect each slot, and builds an archive with a 4 s WAV and two OGG files one byte apart in
 * size. SoundPool's load answer is sent by hand through loaded, and MediaPlayer time moves with
 * the main looper through idle. The Wave time checks are made across real sleeps.
 */
package com.talbedor.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import com.talbedor.host.Device;
import com.talbedor.skijumping2012.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	private ActivityController<Start> start;
	/**
	 * Slots 0 to 256; Sound works on this array once setUp installs it.
	 */
	private SoundEffect[] fx = new SoundEffect[257];

	@Before
	public void setUp() throws Exception {
		App.USE_ONLY_MEDIAPLAYER = false;
		ReflectionHelpers.setStaticField(Sound.class, "sfxGlobal", fx);
		// Reset so that muteAllSoundsVolume acts on its first call in each test.
		ReflectionHelpers.setStaticField(Sound.class, "alreadyMuted", false);
		// The device's media: every track lasts 3 s, and a call in a wrong state is an error
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// 4 s of 16-bit mono at 8 kHz
		ByteBuffer wav = ByteBuffer.allocate(64044).order(ByteOrder.LITTLE_ENDIAN);
		// The header describes 64000 data bytes. The RIFF size 64036 is the 64044-byte buffer less
		// 8, with PCM format 1, one channel, 8000 Hz, 16000 bytes per second and 2-byte blocks, so
		// 64000 / 16000 gives 4 s.
		wav.put("RIFF".getBytes()).putInt(64036).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(64000);
		// s.ogg and m.ogg differ by one byte, 1000000 against 1000001, and they load into
		// different backends below.
		byte[] archive = Device.archive(Map.of("w.wav", wav.array(), "s.ogg", new byte[1000000], "m.ogg", new byte[1000001]));
		// The archive is packed inside the installed expansion file under f0.vth.jpg.
		Device.installExpansionFile(RuntimeEnvironment.getApplication(), 944136, 76321860L, Map.of("f0.vth.jpg", archive));
		start = Robolectric.buildActivity(Start.class).setup();
	}

	/** The device tells the pool's listener that a sample has loaded, with status 0 (ok) or an error. */
	private void loaded(int id, int status) {
		// Reaches the pool, its stream map and its listener through reflection.
		SoundPool pool = ReflectionHelpers.getStaticField(SoundPoolSound.class, "soundPoolPlayer");
		Map<Integer, SoundStream> streams = ReflectionHelpers.getStaticField(SoundPoolSound.class, "mSoundPoolMap");
		SoundPool.OnLoadCompleteListener listener = ReflectionHelpers.getField(shadowOf(pool), "listener");
		// The listener expects the pool's own sample id, which is looked up in the stream map by
		// slot.
		listener.onLoadComplete(pool, streams.get(id).id, status);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private MediaPlayer player(int id) {
		return ReflectionHelpers.getField(fx[id], "mediaPlayer");
	}

	private void volumes(int wave, int pool, int media) {
		assertEquals(wave, fx[1].getVolume(1));
		assertEquals(pool, fx[2].getVolume(2));
		assertEquals(media, fx[3].getVolume(3));
		// The MediaPlayer volume is the slot volume over 100, so 20 gives 0.2.
		assertEquals(media / 100f, shadowOf(player(3)).getLeftVolume(), 0.001f);
	}

	@Test
	public void soundsFromTheArchivesPlayPauseWithTheActivityAndUnload() throws Exception {
		Sound.sfxSoundLoad("w.wav", 1, false, 80);
		Sound.sfxSoundLoad("s.ogg", 2, true, 60);
		Sound.sfxSoundLoad("m.ogg", 3, false, 50);
		// Slot 4 gets the same WAV but is never played, so it must stay silent after the resume.
		Sound.sfxSoundLoad("w.wav", 4, false, 80);
		assertTrue(fx[1] instanceof Wave && fx[2] instanceof SoundPoolSound && fx[3] instanceof MediaPlayerSound);
		loaded(2, 0);
		MediaPlayer mp = player(3);
		assertEquals(4f, Sound.getSoundTimeLeft(1), 0.001f);
		for (int i = 1; i <= 3; i++) Sound.soundPlay(i);
		assertTrue(Sound.soundIsPlaying(1) && Sound.soundIsPlaying(2) && mp.isPlaying());

		// Losing focus and pausing both happen here, so all three backends stop.
		start.windowFocusChanged(false).pause();
		assertFalse(Sound.soundIsPlaying(1) || Sound.soundIsPlaying(2) || mp.isPlaying());
		float left = Sound.getSoundTimeLeft(1);
		Thread.sleep(50);
		assertEquals(left, Sound.getSoundTimeLeft(1), 0f);
		// Resume alone keeps the sounds paused; they restart only when the window gets focus back.
		start.resume();
		assertFalse(Sound.soundIsPlaying(1) || mp.isPlaying());
		start.windowFocusChanged(true);
		assertTrue(Sound.soundIsPlaying(1) && Sound.soundIsPlaying(2) && mp.isPlaying());
		assertFalse(Sound.soundIsPlaying(4));
		Sound.soundSetPitch(1, 2f);
		Thread.sleep(50);
		// At pitch 2 the time left drops by more than the 50 ms slept.
		assertTrue(Sound.getSoundTimeLeft(1) < left - 0.05f);
		idle(1000);
		// The 3 s track has played for 1 s of looper time.
		assertEquals(2f, Sound.getSoundTimeLeft(3), 0.01f);

		Sound.soundSetVolume(3, 20);
		volumes(80, 60, 20);
		Sound.muteAllSoundsVolume();
		volumes(0, 0, 0);
		Sound.setAllSoundsVolumeAfterMute();
		volumes(80, 60, 20);

		for (int i = 1; i <= 3; i++) Sound.soundStop(i);
		idle(0);
		assertFalse(Sound.soundIsPlaying(1) || Sound.soundIsPlaying(2) || mp.isPlaying());
		// After the stop the Wave reports 2 s, its 4 s length at the pitch of 2 set above; the 3 s
		// track reports its full length again.
		assertEquals(2f, Sound.getSoundTimeLeft(1), 0.001f);
		assertEquals(3f, Sound.getSoundTimeLeft(3), 0.01f);
		for (int i = 1; i <= 3; i++) Sound.soundUnload(i);
		assertTrue(fx[1] == null && fx[2] == null && fx[3] == null);
		// Unloading releases the MediaPlayer, which leaves it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
	}

	@Test
	public void slotBoundsAndBackendChoice() {
		// -1 and 257 lie outside the slots and are ignored, as is playing slot 257.
		Sound.sfxSoundLoad("m.ogg", -1, false, 50);
		Sound.sfxSoundLoad("m.ogg", 257, false, 50);
		Sound.soundPlay(257);
		assertFalse(Sound.soundIsPlaying(-1));
		// A file that is not in the archive leaves the slot empty.
		Sound.sfxSoundLoad("none.ogg", 5, false, 50);
		assertNull(fx[5]);
		Sound.sfxSoundLoad("w.wav", 256, false, 50);
		assertTrue(fx[256] instanceof Wave);
		// The forced call puts even the larger m.ogg into the pool.
		Sound.sfxSoundLoadForceSoundpool("m.ogg", 4, false, 50);
		assertTrue(fx[4] instanceof SoundPoolSound);
		// Music loads use MediaPlayer for OGG files but still use Wave for WAV files.
		Sound.msxSoundLoad("s.ogg", 6, false, 50);
		Sound.msxSoundLoad("w.wav", 7, false, 50);
		assertTrue(fx[6] instanceof MediaPlayerSound && fx[7] instanceof Wave);
		// With this flag, every sfx load, whether WAV or OGG, goes to MediaPlayer.
		App.USE_ONLY_MEDIAPLAYER = true;
		Sound.sfxSoundLoad("w.wav", 8, false, 50);
		Sound.sfxSoundLoad("s.ogg", 9, false, 50);
		assertTrue(fx[8] instanceof MediaPlayerSound && fx[9] instanceof MediaPlayerSound);
	}

	@Test
	public void volumeScaleMuteOnceAndRestoreOnlyWhatWasLowered() {
		Sound.sfxSoundLoad("w.wav", 1, false, 0);
		Sound.sfxSoundLoad("s.ogg", 2, false, 75);
		Sound.sfxSoundLoad("m.ogg", 3, false, 50);
		Sound.sfxSoundLoad("s.ogg", 4, false, 25);
		Map<Integer, SoundStream> streams = ReflectionHelpers.getStaticField(SoundPoolSound.class, "mSoundPoolMap");
		// The pool keeps the volume as a fraction, so 75 gives 0.75.
		assertEquals(0.75f, streams.get(2).streamVolume, 0f);
		volumes(0, 75, 50);
		Sound.muteAllSoundsVolume();
		Sound.soundSetVolume(3, 30);
		// A second mute while already muted changes nothing, so slot 3 keeps the 30 set during the
		// mute.
		Sound.muteAllSoundsVolume();
		volumes(0, 0, 30);
		// Restore brings back the volumes from before the first mute: slot 3 returns to 50, and
		// slot 1, already at 0, stays at 0.
		Sound.setAllSoundsVolumeAfterMute();
		volumes(0, 75, 50);
		assertEquals(25, fx[4].getVolume(4));
		// A global volume replaces each slot's own volume, and mute followed by restore then keeps
		// it at 40.
		Sound.setAllSoundsVolume(40);
		Sound.muteAllSoundsVolume();
		Sound.setAllSoundsVolumeAfterMute();
		volumes(40, 40, 40);
	}

	@Test
	public void failedPoolLoadsPlayNothing() {
		Sound.sfxSoundLoad("s.ogg", 2, true, 60);
		// Status 1 marks the load as failed, so the play below never gets a stream and playID
		// stays 0.
		loaded(2, 1);
		Sound.soundPlay(2);
		Map<Integer, SoundStream> streams = ReflectionHelpers.getStaticField(SoundPoolSound.class, "mSoundPoolMap");
		assertEquals(0, streams.get(2).playID);
		// The sound's archive is missing from the assets and the expansion files
		App.filesId[java.util.Arrays.asList(App.filesNames).indexOf("s.ogg")] = 9;
		Sound.sfxSoundLoad("s.ogg", 10, true, 60);
		Sound.soundPlay(2);
		// Playing and pitching the failed slot again must not throw.
		Sound.soundSetPitch(2, 2f);
		assertFalse(Sound.soundIsPlaying(10));
		new SoundPoolSound(); // a new pool for the next tests
	}

	@Test
	public void mediaPlayerReportsItsEndAndChannel256EndsEarly() {
		// Both slots play the same 3 s file.
		Sound.sfxSoundLoad("m.ogg", 256, false, 50);
		Sound.sfxSoundLoad("m.ogg", 3, false, 50);
		Sound.soundPlay(256);
		Sound.soundPlay(3);
		// After 2 s slot 256 has already ended, while slot 3 plays on until its 3 s are up.
		idle(2000);
		assertFalse(Sound.soundIsPlaying(256));
		assertTrue(Sound.soundIsPlaying(3));
		idle(1000);
		assertFalse(Sound.soundIsPlaying(3));
		Sound.soundPlay(3);
		// A MediaPlayer that has played to its end starts again when played.
		idle(0);
		assertTrue(player(3).isPlaying());

		MediaPlayer failed = player(3);
		// An error from the player makes the slot replace it with a new one, which then plays.
		shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertNotSame(failed, player(3));
		Sound.soundPlay(3);
		assertTrue(player(3).isPlaying());
	}
}
