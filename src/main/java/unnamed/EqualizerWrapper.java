package unnamed;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import com.torvonex.videoplayer.audio.IEqualizer;

/**
 * Adapts the platform Equalizer to IEqualizer; every call goes straight to the wrapped effect.
 */
public class EqualizerWrapper implements IEqualizer {
    public Equalizer equalizer;

    public EqualizerWrapper(int priority, int audioSession) {
        // Construction can throw when the equalizer is unavailable for this audio session.
        equalizer = new Equalizer(priority, audioSession);
    }

    @Override
    public short getNumberOfBands() {
        return equalizer.getNumberOfBands();
    }

    @Override
    public short[] getBandLevelRange() {
        return equalizer.getBandLevelRange();
    }

    @Override
    public short getBandLevel(short band) {
        return equalizer.getBandLevel(band);
    }

    @Override
    public void setBandLevel(short band, short level) {
        equalizer.setBandLevel(band, level);
    }

    @Override
    public int getCenterFreq(short band) {
        return equalizer.getCenterFreq(band);
    }

    @Override
    public short getNumberOfPresets() {
        return equalizer.getNumberOfPresets();
    }

    @Override
    public String getPresetName(short preset) {
        return equalizer.getPresetName(preset);
    }

    @Override
    public short getCurrentPreset() {
        return equalizer.getCurrentPreset();
    }

    @Override
    public void usePreset(short preset) {
        equalizer.usePreset(preset);
    }

    @Override
    public String getProperties() {
        return equalizer.getProperties().toString();
    }

    @Override
    public void setProperties(String properties) {
        // Expects text in the form getProperties returns; Equalizer.Settings throws on others.
        equalizer.setProperties(new Equalizer.Settings(properties));
    }

    @Override
    public boolean setEnabled(boolean enabled) {
        return equalizer.setEnabled(enabled) == AudioEffect.SUCCESS;
    }

    @Override
    public void release() {
        equalizer.release();
    }
}
