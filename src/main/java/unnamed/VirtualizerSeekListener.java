/*
 * Turns user drags on a seek bar into virtualizer strength. Progress is cast to short, the
 * resulting settings are saved to AppConfig, and the dialog is marked as changed.
 */
package unnamed;

import android.widget.SeekBar;

import com.torvonex.videoplayer.audio.IVirtualizer;

public class VirtualizerSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EqualizerDialog player;

    public VirtualizerSeekListener(EqualizerDialog player) {
        this.player = player;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code, and changes made while no virtualizer exists, are ignored.
        if (fromUser) {
            final IVirtualizer audEfxVirtualizer = player.getVirtualizer();
            if (audEfxVirtualizer != null) {
                audEfxVirtualizer.setStrength((short) progress);
                AppConfig.virtualizerSettings = audEfxVirtualizer.getSettings();
                player.effectChanged = true;
            }
        }
    }
}
