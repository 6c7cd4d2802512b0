/*
 * Plays short sounds through one static SoundPool shared by all instances, keeping each slot's
 * state in a SoundStream stored in a map keyed by slot ID. loadSound reads the sample from a byte
 * range inside a packed asset or expansion file and starts an asynchronous load. onLoadComplete
 * marks the sample prepared, and play, stop, pause, resume and release do nothing until then.
 * Setters store their value in the SoundStream for the next play and also apply it to the current
 * stream.
 */
package com.talbedor.engine;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class SoundPoolSound extends SoundEffect implements SoundPool.OnLoadCompleteListener {

    private static SoundPool soundPoolPlayer = null;
    /**
     * Maps slot ID to stream state; loadSound adds an entry and release removes it.
     */
    private static ConcurrentHashMap<Integer, SoundStream> mSoundPoolMap = new ConcurrentHashMap<Integer, SoundStream>();

    public SoundPoolSound() {

        // Create the shared SoundPool once
        if (soundPoolPlayer == null) {
            // At most 25 streams play at once on the music stream; the last argument is the
            // sample-rate quality, left at 0.
            soundPoolPlayer = new SoundPool(25, AudioManager.STREAM_MUSIC, 0);
            soundPoolPlayer.setOnLoadCompleteListener(this);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////

    public static void loadSound(int ID, String fileName) {
        try {
            for (int i = 0; i < App.filesNumber; i++) {
                if (App.filesNames[i].compareTo(fileName) == 0) {
                    AssetFileDescriptor afd = null;
                    try {
                        // The asset name is built from the file's entry in App.filesId.
                        afd = App.activity.getAssets().openFd("f" + App.filesId[i] + ".vth.jpg");
                    }
                    catch (IOException ex) {
                        // Fall back to the APK expansion files
                        if (App.activity.expansionFilesDelivered()) {
                            DefaultActivity.XAPKFile[] xAPKFiles = App.activity.getXAPKFilesData();
                            // The expansion lookup needs exactly two expansion files, whose
                            // versions are passed in order; any other count only logs the error.
                            if (xAPKFiles.length == 2) {
                                ZipResourceFile resourceFile = APKExpansionSupport.getAPKExpansionZipFile(App.activity, xAPKFiles[0].mFileVersion, xAPKFiles[1].mFileVersion);
                                afd = resourceFile.getAssetFileDescriptor("f" + App.filesId[i] + ".vth.jpg");
                            } else {
                                ex.printStackTrace();
                            }
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    // The sample sits inside a larger file: it starts filesOffset[i] bytes past
                    // the descriptor's own offset, runs filesSize[i] bytes and loads with priority
                    // 1. If neither source opened, afd is still null here and the outer catch
                    // runs.
                    SoundStream stream = new SoundStream(soundPoolPlayer.load(afd.getFileDescriptor(), afd.getStartOffset() + App.filesOffset[i], App.filesSize[i], 1));
                    stream.name = fileName;
                    mSoundPoolMap.put(ID, stream);
                    afd.close();

                    break;
                }
            }
        } catch (Exception ex) {
            // Any failure while loading releases the whole pool, not just this sound, so every
            // pooled slot stops playing.
            if (soundPoolPlayer != null) {
                soundPoolPlayer.release();
                // Pooled calls skip a null pool, so the released pool is not used again.
                soundPoolPlayer = null;
            }

            if (App.SHOW_LOG) {
                ex.printStackTrace();
                if (App.SHOW_LOG)
                    System.out.println("create player error: " + ex.toString());
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public void setLooping(int ID, boolean shouldLoop) {
        if (soundPoolPlayer != null) {
            // SoundPool loop count: -1 repeats forever and 0 plays once. There is no isPrepared
            // check, so this works right after loadSound.
            if (shouldLoop)
                mSoundPoolMap.get(ID).shouldLooping = -1;
            else
                mSoundPoolMap.get(ID).shouldLooping = 0;

            // With playID 0, no stream matches and only the stored value takes effect at the next
            // play.
            soundPoolPlayer.setLoop(mSoundPoolMap.get(ID).playID, mSoundPoolMap.get(ID).shouldLooping);

            if (App.SHOW_LOG)
                System.out.println("Set loop: " + mSoundPoolMap.get(ID).name + " (" + shouldLoop + ")");
        }
    }

    @Override
    public void play(int ID) {
        if ((soundPoolPlayer != null) && (mSoundPoolMap.get(ID).isPrepared)) {
            // Each call starts a new stream and overwrites playID, so later stop, pause or setters
            // reach only the newest stream. The loop repeats until SoundPool returns a nonzero
            // stream ID, since zero means the play did not start.
            mSoundPoolMap.get(ID).playID = 0;
            while (mSoundPoolMap.get(ID).playID == 0) {
                mSoundPoolMap.get(ID).playID = soundPoolPlayer.play(mSoundPoolMap.get(ID).id, mSoundPoolMap.get(ID).streamVolume, mSoundPoolMap.get(ID).streamVolume, 1, mSoundPoolMap.get(ID).shouldLooping, mSoundPoolMap.get(ID).playbackRate);
            }
            if (App.SHOW_LOG)
                System.out.println("Playing " + mSoundPoolMap.get(ID).name);
            mSoundPoolMap.get(ID).isPaused = false;
            mSoundPoolMap.get(ID).wasStopped = false;
        }
    }

    @Override
    public void stop(int ID) {
        if ((soundPoolPlayer != null) && (mSoundPoolMap.get(ID).isPrepared)) {
            soundPoolPlayer.stop(mSoundPoolMap.get(ID).playID);
            // Cleared so that later setters and pauses target no stream.
            mSoundPoolMap.get(ID).playID = 0;
            if (App.SHOW_LOG)
                System.out.println("Stop " + mSoundPoolMap.get(ID).name);
            mSoundPoolMap.get(ID).isPaused = false;
            // isPlaying reads this flag to report a looping sound as stopped.
            mSoundPoolMap.get(ID).wasStopped = true;
        }
    }

    @Override
    public void pause(int ID) {
        if ((soundPoolPlayer != null) && (mSoundPoolMap.get(ID).isPrepared)) {
            soundPoolPlayer.pause(mSoundPoolMap.get(ID).playID);
            mSoundPoolMap.get(ID).isPaused = true;
            if (App.SHOW_LOG)
                System.out.println("Pause " + mSoundPoolMap.get(ID).name);
        }
    }

    @Override
    public void resume(int ID) {
        if ((soundPoolPlayer != null) && (mSoundPoolMap.get(ID).isPrepared)) {
            soundPoolPlayer.resume(mSoundPoolMap.get(ID).playID);
            mSoundPoolMap.get(ID).isPaused = false;
            if (App.SHOW_LOG)
                System.out.println("Resume " + mSoundPoolMap.get(ID).name);
        }
    }

    @Override
    public void release(int ID) {
        // An unprepared sound is neither unloaded nor removed from the map.
        if ((soundPoolPlayer != null) && (mSoundPoolMap.get(ID).isPrepared)) {
            soundPoolPlayer.stop(mSoundPoolMap.get(ID).playID);
            soundPoolPlayer.unload(mSoundPoolMap.get(ID).id);
            mSoundPoolMap.remove(ID);
        }
    }

    @Override
    public boolean isPlaying(int ID) {
        // Non-looping sounds, and all once the pool is gone, report false. Looping ones count as
        // playing unless paused or stopped.
        if ((soundPoolPlayer != null) && (mSoundPoolMap.get(ID).shouldLooping == -1))
            return (!mSoundPoolMap.get(ID).isPaused && !mSoundPoolMap.get(ID).wasStopped);
        else
            return false;
    }

    public void setPitch(int ID, float rate) {
        if (soundPoolPlayer == null)
            return;
        // Stored so that later plays use the same rate, and applied to the current stream too.
        mSoundPoolMap.get(ID).playbackRate = rate;
        soundPoolPlayer.setRate(mSoundPoolMap.get(ID).playID, mSoundPoolMap.get(ID).playbackRate);
    }

    @Override
    public void setVolume(int ID, int volume) {
        if (soundPoolPlayer != null) {
            // Engine volume 0–100 maps to SoundPool's 0.0–1.0: 75 becomes 0.75, used for both left
            // and right.
            float streamNewVolume = volume / 100.0f;
            mSoundPoolMap.get(ID).streamVolume = streamNewVolume;
            soundPoolPlayer.setVolume(mSoundPoolMap.get(ID).playID, mSoundPoolMap.get(ID).streamVolume,
                    mSoundPoolMap.get(ID).streamVolume);
        }
    }

    @Override
    public float getTimeLeft(int ID) {
        // Pooled sounds report no position, so this returns 0 whatever the slot.
        return 0;
    }

    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public int getVolume(int Id) {
        // Reverses setVolume, so 0.75 gives 75; a slot with no entry reports 0.
        return (mSoundPoolMap.get(Id) != null) ? (int) (mSoundPoolMap.get(Id).streamVolume * 100f) : 0;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        for (SoundStream p : mSoundPoolMap.values()) {
            // Matches by sample ID; status 0 is a successful load.
            if ((p.id == sampleId) && (status == 0)) {
                // Every stream holding this sample ID is marked; a failed load leaves isPrepared
                // false, so that sound never plays.
                p.isPrepared = true;
            }
        }
    }
}
