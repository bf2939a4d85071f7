/*
 * Connects one equalizer band's seek bar to the dialog's equalizer. A user move turns the bar's
 * progress into a band level counted from the dialog's minLevel and clamps it to the dialog's
 * range. The level is set only when the band index exists and the level lies in the equalizer's
 * reported range. Releasing the bar either switches the dialog to its first track or stores the
 * equalizer's properties in AppConfig and flags the effect as changed.
 */
package unnamed;

import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.videoplayer.audio.IEqualizer;

public class BandLevelListener implements SeekBar.OnSeekBarChangeListener {
    public final short bandIndex;
    public final EqualizerDialog controller;

    public BandLevelListener(EqualizerDialog controller, short bandIndex) {
        this.controller = controller;
        this.bandIndex = bandIndex;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            short minLevel = controller.minLevel;
            // Progress counts up from minLevel: with minLevel -1500, progress 300 gives -1200.
            short level = (short) (minLevel + progress);
            // Clamped to the dialog's range: with maxLevel 1500, progress 3500 gives 2000, which
            // becomes 1500.
            if (level < minLevel) {
                level = minLevel;
            }
            if (level > controller.maxLevel) {
                level = controller.maxLevel;
            }
            // Without an equalizer the move changes nothing.
            IEqualizer equalizer1 = controller.getEqualizer();
            if (equalizer1 != null) {
                short[] bandLevelRange = equalizer1.getBandLevelRange();
                boolean validBand = bandIndex >= 0 && bandIndex < equalizer1.getNumberOfBands();
                boolean valid;
                // the level must also lie inside the range reported by the equalizer, if any
                if (bandLevelRange != null && bandLevelRange.length == 2) {
                    valid = validBand && level >= bandLevelRange[0] && level <= bandLevelRange[1];
                } else {
                    valid = validBand;
                }
                if (valid) {
                    equalizer1.setBandLevel(bandIndex, level);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // tracks must not be empty. If track 0 is not selected, releasing the bar marks a seek
        // pending and applies track 0. Otherwise the equalizer's settings go into both
        // savedLevelA and savedLevelB.
        if (!controller.tracks.get(0).selected) {
            RecyclerView recyclerView = controller.recyclerView;
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
            controller.seekPending = true;
            controller.applyTrack(controller.tracks.get(0));
        } else {
            IEqualizer equalizer = controller.getEqualizer();
            if (equalizer != null) {
                // Both saved slots receive the same object returned by getProperties.
                AppConfig.savedLevelA = AppConfig.savedLevelB = equalizer.getProperties();
                controller.effectChanged = true;
            }
        }
    }
}
