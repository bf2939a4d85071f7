package unnamed;

import android.util.Log;

import com.torvonex.videoplayer.audio.IBassBoost;
import com.torvonex.videoplayer.audio.IEqualizer;
import com.torvonex.videoplayer.audio.IPresetReverb;
import com.torvonex.videoplayer.audio.IVirtualizer;

/**
 * The audio effects of one player's audio session, made with the session while the effects are on
 * (else on first use) with the saved settings (AppConfig and the preferences) and on or off as
 * AppConfig.audioEffectsEnabled says. An effect
 * the device can't give stays null.
 */
public class AudioEffects {
    private static final String TAG = "MX.AudioEffects";

    public final int audioSession;
    private IEqualizer equalizer;
    private IBassBoost bassBoost;
    private IVirtualizer virtualizer;
    private IPresetReverb presetReverb;
    private boolean equalizerTried, bassBoostTried, virtualizerTried, presetReverbTried;

    public AudioEffects(int audioSession) {
        this.audioSession = audioSession;
        // Effects the user turned on come up with each new session's audio, not only once the equalizer opens.
        if (AppConfig.audioEffectsEnabled) {
            getEqualizer();
            getBassBoost();
            getVirtualizer();
            getPresetReverb();
        }
    }

    public IEqualizer getEqualizer() {
        if (!equalizerTried) {
            equalizerTried = true;
            try {
                equalizer = new EqualizerWrapper(0, audioSession);
                if (AppConfig.savedLevelA != null) {
                    try {
                        equalizer.setProperties(AppConfig.savedLevelA);
                    } catch (RuntimeException e) {
                        Log.w(TAG, "Saved equalizer settings don't apply", e);
                    }
                }
                equalizer.setEnabled(AppConfig.audioEffectsEnabled);
            } catch (RuntimeException e) {
                Log.w(TAG, "No equalizer for session " + audioSession, e);
                equalizer = null;
            }
        }
        return equalizer;
    }

    public IBassBoost getBassBoost() {
        if (!bassBoostTried) {
            bassBoostTried = true;
            try {
                bassBoost = new BassBoostWrapper(0, audioSession);
                String saved = AppContext.prefs != null ? AppContext.prefs.getString("bass_boost_settings", null) : null;
                if (saved != null) {
                    try {
                        bassBoost.setProperties(saved);
                    } catch (RuntimeException e) {
                        Log.w(TAG, "Saved bass boost settings don't apply", e);
                    }
                }
                bassBoost.setEnabled(AppConfig.audioEffectsEnabled);
            } catch (RuntimeException e) {
                Log.w(TAG, "No bass boost for session " + audioSession, e);
                bassBoost = null;
            }
        }
        return bassBoost;
    }

    public IVirtualizer getVirtualizer() {
        if (!virtualizerTried) {
            virtualizerTried = true;
            try {
                virtualizer = new VirtualizerWrapper(0, audioSession);
                if (AppConfig.virtualizerSettings != null) {
                    try {
                        virtualizer.setSettings(AppConfig.virtualizerSettings);
                    } catch (RuntimeException e) {
                        Log.w(TAG, "Saved virtualizer settings don't apply", e);
                    }
                }
                virtualizer.setEnabled(AppConfig.audioEffectsEnabled);
            } catch (RuntimeException e) {
                Log.w(TAG, "No virtualizer for session " + audioSession, e);
                virtualizer = null;
            }
        }
        return virtualizer;
    }

    public IPresetReverb getPresetReverb() {
        if (!presetReverbTried) {
            presetReverbTried = true;
            try {
                presetReverb = new PresetReverbWrapper(0, audioSession);
                int saved = AppContext.prefs != null ? AppContext.prefs.getInt("preset_reverb", 0) : 0;
                presetReverb.setPreset((short) saved);
                presetReverb.setEnabled(AppConfig.audioEffectsEnabled);
            } catch (RuntimeException e) {
                Log.w(TAG, "No preset reverb for session " + audioSession, e);
                presetReverb = null;
            }
        }
        return presetReverb;
    }

    public void release() {
        if (equalizer != null)
            equalizer.release();
        if (bassBoost != null)
            bassBoost.release();
        if (virtualizer != null)
            virtualizer.release();
        if (presetReverb != null)
            presetReverb.release();
        equalizer = null;
        bassBoost = null;
        virtualizer = null;
        presetReverb = null;
    }
}
