/*
 * Playback states; AdsTest sends Paused by its name as a broadcast extra.
 */
package com.DraviVel.Offline;

/**
 * The playback states that the audio service broadcasts.
 */
public final class AudioPlayback {
    public enum AudioState { Paused }
}
