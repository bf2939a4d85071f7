package com.torvonex.videoplayer.audio;

/**
 * The preset reverb of a player's audio. Presets are those of android.media.audiofx.PresetReverb
 * (0 none ... 6 plate).
 */
public interface IPresetReverb {
    short getPreset();

    void setPreset(short preset);

    /** Whether the change took effect. */
    boolean setEnabled(boolean enabled);

    void release();
}
