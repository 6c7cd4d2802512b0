/*
 * Mutable per-slot state for SoundPoolSound: sample ID, current stream ID, loop count, volume,
 * rate and play flags, shared between its methods.
 */
package com.talbedor.engine;

public class SoundStream {
    public boolean isPrepared = false;
    public boolean isPaused = false;
    public boolean wasStopped = false;
    public float streamVolume = 1;
    public int shouldLooping = 0;
    public int playID = 0;
    public int id = 0;
    public float playbackRate = 1;
    public String name = "";

    public SoundStream(int sound_id) {
        id = sound_id;
    }
}
