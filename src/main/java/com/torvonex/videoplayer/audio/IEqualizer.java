package com.torvonex.videoplayer.audio;

/**
 * The equalizer of a player's audio, as the equalizer dialog drives it. Levels are in millibels,
 * frequencies in milliHertz, as android.media.audiofx.Equalizer gives them.
 */
public interface IEqualizer {
    short getNumberOfBands();

    /** Lowest and highest band level. */
    short[] getBandLevelRange();

    short getBandLevel(short band);

    void setBandLevel(short band, short level);

    int getCenterFreq(short band);

    short getNumberOfPresets();

    String getPresetName(short preset);

    /** The preset in use, -1 when the bands were set by hand. */
    short getCurrentPreset();

    void usePreset(short preset);

    /** The settings in the form setProperties takes back. */
    String getProperties();

    void setProperties(String properties);

    /** Whether the change took effect. */
    boolean setEnabled(boolean enabled);

    void release();
}
