/*
 * Adapts the platform BassBoost effect to the IBassBoost interface. It creates the effect in the
 * constructor and passes each call straight through to it.
 */
package unnamed;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;

import com.torvonex.videoplayer.audio.IBassBoost;

public class BassBoostWrapper implements IBassBoost {
    public BassBoost bassBoost;

    public BassBoostWrapper(int priority, int audioSession) {
        bassBoost = new BassBoost(priority, audioSession);
    }

    @Override
    public String getProperties() {
        return bassBoost.getProperties().toString();
    }

    @Override
    public short getRoundedStrength() {
        return bassBoost.getRoundedStrength();
    }

    @Override
    public boolean isStrengthSupported() {
        return bassBoost.getStrengthSupported();
    }

    @Override
    public void release() {
        bassBoost.release();
    }

    @Override
    public boolean setEnabled(boolean enabled) {
        // Collapses the platform status code to a boolean, and only AudioEffect.SUCCESS gives
        // true.
        return bassBoost.setEnabled(enabled) == AudioEffect.SUCCESS;
    }

    @Override
    public void setStrength(short strength) {
        bassBoost.setStrength(strength);
    }

    @Override
    public void setProperties(String properties) {
        // Parses a string in the key=value form that getProperties returns through
        // Settings.toString, then applies it. A string in another form makes the Settings
        // constructor throw.
        BassBoost.Settings settings = new BassBoost.Settings(properties);
        bassBoost.setProperties(settings);
    }
}
