/*
 * Keeps a static table of sound slots indexed by ID, each pointing to a SoundEffect backend, and
 * routes every play, stop, pause, volume and pitch call to that slot's backend. Loading picks the
 * backend from the file's extension and its size in App's file table, and one SoundPoolSound
 * instance serves every pooled slot. lastVolume and alreadyMuted let the mute and restore methods
 * silence and bring back all slots. IDs outside 0 to SFX_MAX and empty slots are ignored, and
 * queries on them return false or 0.
 */
package com.talbedor.engine;

public class Sound {
    private static final int SFX_MAX = 256;

    /**
     * SFX_MAX + 1 entries, so IDs 0 to 256 inclusive are valid.
     */
    private static SoundEffect[] sfxGlobal = new SoundEffect[SFX_MAX + 1];

    /**
     * Created with the class, and its constructor creates the shared SoundPool.
     */
    private static SoundPoolSound soundPoolSound = new SoundPoolSound();

    /**
     * Volume of each slot to restore after muting, on the 0–100 scale. Kept per slot because one
     * SoundPoolSound serves every pooled ID.
     */
    private static int[] lastVolume = new int[SFX_MAX + 1];

    /**
     * Set by the first mute so that later mutes do not overwrite the saved volumes with 0.
     */
    private static boolean alreadyMuted = false;

    /**
     * Loads only names found in App's file table; an unknown name leaves the slot untouched. The
     * loop does not stop at the first match, so a name listed twice is loaded twice and the later
     * load stays in the slot.
     */
    public static void sfxSoundLoad(String fileName, int sfxID, boolean shouldLoop, int startVolume) {
        if ((sfxID <= SFX_MAX) && (sfxID >= 0)) {
            for (int j = 0; j < App.filesNumber; j++) {
                if (App.filesNames[j].compareTo(fileName) == 0) {
                    // Reset so that a restore after mute will not raise this sound until a volume
                    // is recorded for it.
                    lastVolume[sfxID] = 0;

                    if (App.SHOW_LOG)
                        System.out.println("Sound " + fileName + " wa\u00fdy: " + App.filesSize[j]);

                    // A .wav goes to Wave, otherwise a file of at most 1,000,000 bytes goes to the
                    // pool and a larger one to MediaPlayer: a 400,000-byte .ogg is pooled, a
                    // 3,000,000-byte one is not. USE_ONLY_MEDIAPLAYER sends everything to
                    // MediaPlayer.
                    if ((fileName.endsWith(".wav")) && (!App.USE_ONLY_MEDIAPLAYER)) {

                        Wave mediaSound = new Wave(fileName);
                        mediaSound.setLooping(sfxID, shouldLoop);
                        mediaSound.setVolume(sfxID, startVolume);

                        sfxGlobal[sfxID] = mediaSound;

                    } else if ((App.filesSize[j] <= 1000000) && (!App.USE_ONLY_MEDIAPLAYER)) {

                        soundPoolSound.loadSound(sfxID, fileName);
                        soundPoolSound.setLooping(sfxID, shouldLoop);
                        soundPoolSound.setVolume(sfxID, startVolume);

                        sfxGlobal[sfxID] = soundPoolSound;

                    } else {

                        MediaPlayerSound mediaSound = new MediaPlayerSound(fileName);
                        mediaSound.setLooping(sfxID, shouldLoop);
                        mediaSound.setVolume(sfxID, startVolume);

                        sfxGlobal[sfxID] = mediaSound;

                    }

                }
            }
        }
    }

    /**
     * Same lookup as sfxSoundLoad, but always uses the pool, whatever the size or
     * USE_ONLY_MEDIAPLAYER.
     */
    public static void sfxSoundLoadForceSoundpool(String fileName, int sfxID, boolean shouldLoop, int startVolume) {
        if ((sfxID <= SFX_MAX) && (sfxID >= 0)) {
            for (int j = 0; j < App.filesNumber; j++) {
                if (App.filesNames[j].compareTo(fileName) == 0) {
                    lastVolume[sfxID] = 0;

                    if (App.SHOW_LOG)
                        System.out.println("Sound " + fileName + " wa\u00fdy: " + App.filesSize[j]);

                    soundPoolSound.loadSound(sfxID, fileName);
                    soundPoolSound.setLooping(sfxID, shouldLoop);
                    soundPoolSound.setVolume(sfxID, startVolume);

                    sfxGlobal[sfxID] = soundPoolSound;
                }
            }
        }
    }

    /**
     * Does not consult App's file table; only the extension decides, so .wav uses Wave even with
     * USE_ONLY_MEDIAPLAYER set.
     */
    public static void msxSoundLoad(String fileName, int sfxID, boolean shouldLoop, int startVolume) {
        if ((sfxID <= SFX_MAX) && (sfxID >= 0)) {
            lastVolume[sfxID] = 0;
            if (fileName.endsWith(".wav")) {

                Wave mediaSound = new Wave(fileName);
                mediaSound.setLooping(sfxID, shouldLoop);
                mediaSound.setVolume(sfxID, startVolume);

                sfxGlobal[sfxID] = mediaSound;

            } else {

                MediaPlayerSound mediaSound = new MediaPlayerSound(fileName);
                mediaSound.setLooping(sfxID, shouldLoop);
                mediaSound.setVolume(sfxID, startVolume);

                sfxGlobal[sfxID] = mediaSound;

            }
        }
    }

    public static boolean soundIsPlaying(int sfxID) {
        if ((sfxID <= SFX_MAX) && (sfxID >= 0) && (sfxGlobal[sfxID] != null)) {
            return sfxGlobal[sfxID].isPlaying(sfxID);
        } else {
            return false;
        }
    }

    public static void soundPlay(int sfxID) {
        if ((sfxID <= SFX_MAX) && (sfxID >= 0) && (sfxGlobal[sfxID] != null)) {
            sfxGlobal[sfxID].play(sfxID);
        }
    }

    public static void soundStop(int sfxID) {
        if ((sfxID <= SFX_MAX) && (sfxID >= 0) && (sfxGlobal[sfxID] != null)) {
            sfxGlobal[sfxID].stop(sfxID);
        }
    }

    public static void soundPause(int sfxID) {
        if ((sfxID <= SFX_MAX) && (sfxID >= 0) && (sfxGlobal[sfxID] != null)) {
            sfxGlobal[sfxID].pause(sfxID);
        }
    }

    public static void soundResume(int sfxID) {
        if ((sfxID <= SFX_MAX) && (sfxID >= 0) && (sfxGlobal[sfxID] != null)) {
            sfxGlobal[sfxID].resume(sfxID);
        }
    }

    public static void soundSetVolume(int sfxID, int newVolume) {
        if ((sfxID <= SFX_MAX) && (sfxID >= 0) && (sfxGlobal[sfxID] != null)) {
            sfxGlobal[sfxID].setVolume(sfxID, newVolume);
        }
    }

    public static void soundSetPitch(int sfxID, float newPitch) {
        if ((sfxID <= SFX_MAX) && (sfxID >= 0) && (sfxGlobal[sfxID] != null)) {
            sfxGlobal[sfxID].setPitch(sfxID, newPitch);
        }
    }

    /**
     * Releases the backend's resources before clearing the slot, so later calls on this ID do
     * nothing until it is loaded again.
     */
    public static void soundUnload(int sfxID) {
        if ((sfxID <= SFX_MAX) && (sfxID >= 0) && (sfxGlobal[sfxID] != null)) {
            sfxGlobal[sfxID].release(sfxID);
            sfxGlobal[sfxID] = null;
        }
    }

    public static float getSoundTimeLeft(int sfxID) {
        if ((sfxID <= SFX_MAX) && (sfxID >= 0) && (sfxGlobal[sfxID] != null)) {
            return sfxGlobal[sfxID].getTimeLeft(sfxID);
        } else {
            return 0;
        }
    }

    public static void pauseAllSounds() {
        // Pause every loaded sound
        for (int i = 0; i < sfxGlobal.length; i++) {
            // Each backend gets its own slot index, which is how the shared pooled instance finds
            // the right stream.
            if (sfxGlobal[i] != null)
                sfxGlobal[i].pause(i);
        }
    }

    public static void resumeAllSounds() {
        // Resume every loaded sound
        for (int i = 0; i < sfxGlobal.length; i++) {
            if (sfxGlobal[i] != null)
                sfxGlobal[i].resume(i);
        }
    }

    public static void setAllSoundsVolume(int value) {
        for (int i = 0; i < sfxGlobal.length; i++) {
            if (sfxGlobal[i] != null) {
                // Also recorded as the restore volume, so setAllSoundsVolumeAfterMute returns
                // slots to this value.
                lastVolume[i] = value;
                sfxGlobal[i].setVolume(i, value);
            }
        }
    }

    public static void muteAllSoundsVolume() {
        if (!alreadyMuted) {
            alreadyMuted = true;

            for (int i = 0; i < sfxGlobal.length; i++) {
                // Only audible slots are saved and zeroed: a slot at 80 stores 80 and goes to 0,
                // while a slot already at 0 keeps its earlier saved value.
                if ((sfxGlobal[i] != null) && (sfxGlobal[i].getVolume(i) > 0)) {
                    if (App.SHOW_LOG) {
                        System.out.println("LAST VOL w MUTE: " + sfxGlobal[i].getVolume(i));
                    }
                    lastVolume[i] = sfxGlobal[i].getVolume(i);
                    sfxGlobal[i].setVolume(i, 0);
                }
            }
        }
    }

    public static void setAllSoundsVolumeAfterMute() {
        for (int i = 0; i < sfxGlobal.length; i++) {
            // Raises a slot only when its saved volume exceeds the current one, so a muted slot
            // saved at 80 goes back to 80. alreadyMuted clears only if some slot was raised; with
            // none raised, later mute calls do nothing.
            if ((sfxGlobal[i] != null) && (lastVolume[i] > sfxGlobal[i].getVolume(i))) {
                if (App.SHOW_LOG) {
                    System.out.println("LAST VOL w Resume: " + lastVolume[i]);
                }
                sfxGlobal[i].setVolume(i, lastVolume[i]);
                alreadyMuted = false;
            }
        }
    }
}
