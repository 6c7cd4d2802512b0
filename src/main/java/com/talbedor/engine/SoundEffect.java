/*
 * Abstract playback backend used by Sound; every operation takes the slot ID, so one instance can
 * serve many slots, as SoundPoolSound does, while others hold one file each.
 */
package com.talbedor.engine;

public abstract class SoundEffect {
    public boolean isPaused = false;

    public abstract void setLooping(int ID, boolean shouldLoop);

    public abstract void play(int ID);

    public abstract void stop(int ID);

    public abstract void pause(int ID);

    public abstract void resume(int ID);

    public abstract void release(int ID);

    public abstract boolean isPlaying(int ID);

    public abstract void setPitch(int ID, float rate);

    public abstract void setVolume(int ID, int volume);

    public abstract float getTimeLeft(int ID);

    public abstract int getVolume(int ID);
}
