package com.torvonex.videoplayer.audio;

/**
 * The bass boost of a player's audio, as the equalizer dialog drives it. Strength is 0...1000.
 */
public interface IBassBoost {
    /** The settings in the form setProperties takes back. */
    String getProperties();

    void setProperties(String properties);

    short getRoundedStrength();

    boolean isStrengthSupported();

    void setStrength(short strength);

    /** Whether the change took effect. */
    boolean setEnabled(boolean enabled);

    void release();
}
