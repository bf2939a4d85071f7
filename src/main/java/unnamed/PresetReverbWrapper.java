package unnamed;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.PresetReverb;

import com.torvonex.videoplayer.audio.IPresetReverb;

/**
 * Adapts the platform PresetReverb to IPresetReverb; every call goes straight to the wrapped effect.
 */
public class PresetReverbWrapper implements IPresetReverb {
    public PresetReverb presetReverb;

    public PresetReverbWrapper(int priority, int audioSession) {
        presetReverb = new PresetReverb(priority, audioSession);
    }

    @Override
    public short getPreset() {
        return presetReverb.getPreset();
    }

    @Override
    public void setPreset(short preset) {
        presetReverb.setPreset(preset);
    }

    @Override
    public boolean setEnabled(boolean enabled) {
        return presetReverb.setEnabled(enabled) == AudioEffect.SUCCESS;
    }

    @Override
    public void release() {
        presetReverb.release();
    }
}
