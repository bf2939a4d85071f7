/*
 * Adapts an Android Virtualizer audio effect to the IVirtualizer interface, passing each call
 * straight to the effect created for the given priority and audio session.
 */
package unnamed;

import android.media.audiofx.Virtualizer;

import com.torvonex.videoplayer.audio.IVirtualizer;

public class VirtualizerWrapper implements IVirtualizer {

    public Virtualizer virtualizer;

    public VirtualizerWrapper(int priority, int audioSession) {
        this.virtualizer = new Virtualizer(priority, audioSession);
    }

    @Override
    public String getSettings() {
        // Settings travel as the string form of Virtualizer.Settings, which setSettings parses
        // back.
        return this.virtualizer.getProperties().toString();
    }

    @Override
    public short getRoundedStrength() {
        return this.virtualizer.getRoundedStrength();
    }

    @Override
    public boolean isStrengthSupported() {
        return this.virtualizer.getStrengthSupported();
    }

    @Override
    public void release() {
        this.virtualizer.release();
    }

    @Override
    public boolean setEnabled(boolean enabled) {
        // Success is an effect status of 0; any error status gives false.
        return this.virtualizer.setEnabled(enabled) == 0;
    }

    @Override
    public void setStrength(short strength) {
        this.virtualizer.setStrength(strength);
    }

    @Override
    public void setSettings(String str) {
        this.virtualizer.setProperties(new Virtualizer.Settings(str));
    }
}
