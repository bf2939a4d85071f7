package com.torvonex.videoplayer.audio;

/**
 * The virtualizer of a player's audio, as the equalizer dialog drives it. Strength is 0...1000.
 */
public interface IVirtualizer {
    /** The settings in the form setSettings takes back. */
    String getSettings();

    void setSettings(String settings);

    short getRoundedStrength();

    boolean isStrengthSupported();

    void setStrength(short strength);

    /** Whether the change took effect. */
    boolean setEnabled(boolean enabled);

    void release();
}
