package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.videoplayer.audio.IBassBoost;
import com.torvonex.videoplayer.audio.IEqualizer;
import com.torvonex.videoplayer.audio.IPresetReverb;
import com.torvonex.videoplayer.audio.IVirtualizer;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's equalizer panel: effects on/off, presets (tracks; 0 is the custom preset), one bar
 * per band, bass boost, virtualizer and reverb. Effects come from the playing media's player; the
 * settings are kept in AppConfig and the preferences, so they stay for the next video.
 */
public class EqualizerDialog extends AlertDialog implements CompoundButton.OnCheckedChangeListener {
    /** One preset of the list. index is the equalizer's preset + 1; 0 is custom. */
    public static final class Track {
        public final int index;
        public final String name;
        public boolean selected;

        public Track(int index, String name) {
            this.index = index;
            this.name = name;
        }
    }

    public final PlaybackEngine engine;
    /** Where the dialog was opened from ("audio" for the menu). */
    public final String from;
    public final List<Track> tracks = new ArrayList<>();
    public final List<SeekBar> bandBars = new ArrayList<>();
    public short minLevel, maxLevel;
    public RecyclerView recyclerView;
    /** A band bar was moved while another preset was selected; custom takes the current bands. */
    public boolean seekPending;
    /** A setting changed since the dialog opened. */
    public boolean effectChanged;
    public Switch enableSwitch;
    public SeekBar bassBoostBar, virtualizerBar;
    public Spinner reverbSpinner;

    public EqualizerDialog(Context context, PlaybackEngine engine, String from) {
        super(context);
        this.engine = engine;
        this.from = from;
        IEqualizer equalizer = getEqualizer();
        if (equalizer == null)
            throw new IllegalStateException("No equalizer for this media");
        short[] range = equalizer.getBandLevelRange();
        minLevel = range[0];
        maxLevel = range[1];
        setTitle(StringResources.equalizer);
        setView(buildView(context, equalizer));
        setButton(BUTTON_POSITIVE, context.getString(StringResources.done), (OnClickListener) null);
        setOnDismissListener(null);
    }

    public IEqualizer getEqualizer() {
        return engine.jointPlayer != null ? engine.jointPlayer.getEqualizer() : null;
    }

    public IBassBoost getBassBoost() {
        return engine.jointPlayer != null ? engine.jointPlayer.getBassBoost() : null;
    }

    public IVirtualizer getVirtualizer() {
        return engine.jointPlayer != null ? engine.jointPlayer.getVirtualizer() : null;
    }

    public IPresetReverb getPresetReverb() {
        return engine.jointPlayer != null ? engine.jointPlayer.getPresetReverb() : null;
    }

    private View buildView(Context context, IEqualizer equalizer) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad / 2, pad, pad / 2);

        enableSwitch = new Switch(context);
        enableSwitch.setText(StringResources.audio_effects);
        enableSwitch.setChecked(AppConfig.audioEffectsEnabled);
        enableSwitch.setOnCheckedChangeListener(this);
        root.addView(enableSwitch);

        // Presets: custom first, then the equalizer's own.
        tracks.add(new Track(0, context.getString(StringResources.equalizer_preset_custom)));
        short presets = equalizer.getNumberOfPresets();
        for (short i = 0; i < presets; i++)
            tracks.add(new Track(i + 1, equalizer.getPresetName(i)));
        short current = equalizer.getCurrentPreset();
        int selectedIndex = current >= 0 && current < presets ? current + 1 : 0;
        tracks.get(selectedIndex).selected = true;
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new TrackAdapter());
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        short bands = equalizer.getNumberOfBands();
        for (short band = 0; band < bands; band++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView label = new TextView(context);
            label.setText(formatFrequency(equalizer.getCenterFreq(band)));
            label.setMinEms(4);
            row.addView(label);
            SeekBar bar = new SeekBar(context);
            bar.setMax(maxLevel - minLevel);
            bar.setProgress(equalizer.getBandLevel(band) - minLevel);
            bar.setOnSeekBarChangeListener(new BandLevelListener(this, band));
            bandBars.add(bar);
            row.addView(bar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            root.addView(row);
        }

        IBassBoost bassBoost = getBassBoost();
        if (bassBoost != null && bassBoost.isStrengthSupported()) {
            root.addView(caption(context, StringResources.bass_boost));
            bassBoostBar = new SeekBar(context);
            bassBoostBar.setMax(1000);
            bassBoostBar.setProgress(bassBoost.getRoundedStrength());
            bassBoostBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    IBassBoost b = getBassBoost();
                    if (fromUser && b != null) {
                        b.setStrength((short) progress);
                        effectChanged = true;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            root.addView(bassBoostBar);
        }

        IVirtualizer virtualizer = getVirtualizer();
        if (virtualizer != null && virtualizer.isStrengthSupported()) {
            root.addView(caption(context, StringResources.virtualizer));
            virtualizerBar = new SeekBar(context);
            virtualizerBar.setMax(1000);
            virtualizerBar.setProgress(virtualizer.getRoundedStrength());
            virtualizerBar.setOnSeekBarChangeListener(new VirtualizerSeekListener(this));
            root.addView(virtualizerBar);
        }

        IPresetReverb reverb = getPresetReverb();
        if (reverb != null) {
            root.addView(caption(context, StringResources.reverb));
            reverbSpinner = new Spinner(context);
            String[] names = {
                    context.getString(StringResources.preset_reverb_none),
                    context.getString(StringResources.preset_reverb_small_room),
                    context.getString(StringResources.preset_reverb_medium_room),
                    context.getString(StringResources.preset_reverb_large_room),
                    context.getString(StringResources.preset_reverb_medium_hall),
                    context.getString(StringResources.preset_reverb_large_hall),
                    context.getString(StringResources.preset_reverb_plate)};
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            reverbSpinner.setAdapter(adapter);
            short preset = reverb.getPreset();
            reverbSpinner.setSelection(preset >= 0 && preset < names.length ? preset : 0, false);
            reverbSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    IPresetReverb r = getPresetReverb();
                    if (r != null && r.getPreset() != position) {
                        r.setPreset((short) position);
                        effectChanged = true;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            root.addView(reverbSpinner);
        }
        updateEnabled();

        ScrollView scroll = new ScrollView(context);
        scroll.addView(root);
        return scroll;
    }

    private static TextView caption(Context context, int resId) {
        TextView text = new TextView(context);
        text.setText(resId);
        return text;
    }

    /** milliHertz as "60 Hz" or "14 kHz". */
    public static String formatFrequency(int milliHertz) {
        int hz = milliHertz / 1000;
        return hz >= 1000 ? (hz / 1000) + " kHz" : hz + " Hz";
    }

    /** Selects a preset: custom takes the current bands (seekPending) or the saved custom ones. */
    public void applyTrack(Track track) {
        for (Track t : tracks)
            t.selected = t == track;
        if (recyclerView != null && recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
        IEqualizer equalizer = getEqualizer();
        if (equalizer == null)
            return;
        if (track.index == 0) {
            if (seekPending) {
                AppConfig.savedLevelB = equalizer.getProperties();
            } else if (AppConfig.savedLevelB != null) {
                try {
                    equalizer.setProperties(AppConfig.savedLevelB);
                } catch (RuntimeException e) {
                    AppConfig.savedLevelB = null;
                }
            }
        } else {
            equalizer.usePreset((short) (track.index - 1));
        }
        seekPending = false;
        AppConfig.savedLevelA = equalizer.getProperties();
        effectChanged = true;
        for (short band = 0; band < bandBars.size(); band++)
            bandBars.get(band).setProgress(equalizer.getBandLevel(band) - minLevel);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppConfig.audioEffectsEnabled = AppConfig.equalizerEnabled = isChecked;
        effectChanged = true;
        updateEnabled();
    }

    /** Turns the effects on or off as the switch says; bars follow. */
    private void updateEnabled() {
        boolean on = AppConfig.audioEffectsEnabled;
        IEqualizer equalizer = getEqualizer();
        if (equalizer != null)
            equalizer.setEnabled(on);
        IBassBoost bassBoost = getBassBoost();
        if (bassBoost != null)
            bassBoost.setEnabled(on);
        IVirtualizer virtualizer = getVirtualizer();
        if (virtualizer != null)
            virtualizer.setEnabled(on);
        IPresetReverb reverb = getPresetReverb();
        if (reverb != null)
            reverb.setEnabled(on);
        for (SeekBar bar : bandBars)
            bar.setEnabled(on);
        if (bassBoostBar != null)
            bassBoostBar.setEnabled(on);
        if (virtualizerBar != null)
            virtualizerBar.setEnabled(on);
        if (reverbSpinner != null)
            reverbSpinner.setEnabled(on);
        if (recyclerView != null)
            recyclerView.setEnabled(on);
    }

    /**
     * Keeps the settings for the next media, all at once: any settings write reloads AppConfig from the
     * preferences, which would drop the ones set here and not stored yet.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (effectChanged) {
            SharedPreferences.Editor e = AppContext.prefs.edit();
            e.putBoolean("audio_effects", AppConfig.audioEffectsEnabled);
            e.putString("equalizer_settings", AppConfig.savedLevelA);
            e.putString("virtualizer_settings", AppConfig.virtualizerSettings);
            if (getBassBoost() != null)
                e.putString("bass_boost_settings", getBassBoost().getProperties());
            if (getPresetReverb() != null)
                e.putInt("preset_reverb", getPresetReverb().getPreset());
            e.apply();
        }
    }

    /** The preset list: a row of names, the selected one highlighted. */
    private final class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Track track = tracks.get(position);
            TextView text = (TextView) holder.itemView;
            text.setText(track.name);
            text.setTextColor(track.selected ? 0xFF3F51B5 : Color.DKGRAY);
            text.setOnClickListener(v -> {
                if (AppConfig.audioEffectsEnabled)
                    applyTrack(track);
            });
        }

        @Override
        public int getItemCount() {
            return tracks.size();
        }
    }
}
