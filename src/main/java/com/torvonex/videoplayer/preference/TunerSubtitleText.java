package com.torvonex.videoplayer.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.torvonex.videoplayer.prr.R;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.HostActivity;
import unnamed.ViewIds;

/**
 * The subtitle text page of the player's options dialog (HostActivity page 4): text size, text colour, background
 * and its colour, bold and typeface. Each change goes to the dialog's listener (the player screen, which restyles
 * its subtitle view at once) and into the settings, from which the screen styles the subtitles when it starts.
 */
public class TunerSubtitleText {

    /** The page as the screen sees it: it gives back what it holds in memory when memory is low. */
    public interface Listener {
        /** Frees what can be built again (font previews and the like). */
        void trimMemory();
    }

    /** Index of this page in HostActivity.items. */
    public static final int PAGE = 4;
    /** Text sizes (sp) the size bar covers. */
    public static final int MIN_TEXT_SIZE = 10, MAX_TEXT_SIZE = 60;
    /** Text colours, in the order of the tune_subtitle_text_colors names. */
    public static final int[] TEXT_COLORS = {0xFFFFFFFF, 0xFFFFFF00, 0xFF00FFFF, 0xFF00FF00, 0xFFC0C0C0};
    /** Background colours, in the order of the tune_subtitle_background_colors names. */
    public static final int[] BACKGROUND_COLORS = {0x80000000, 0xFF000000, 0xFF404040, 0xFF000080};
    /** Font families, in the order of the tune_subtitle_typefaces names; null is the default font. */
    public static final String[] TYPEFACES = {null, "sans-serif", "serif", "monospace"};

    public final HostActivity host;
    public final HostActivity.OptionSelectionListener listener;
    public final Page view;
    public final SeekBar textSizeBar;
    public final EditText textSizeText;
    public final Spinner textColorSpinner, backgroundColorSpinner, typefaceSpinner;
    public final CheckBox backgroundBox, boldBox;
    /** Set while the size bar and the size field are brought in line, so that one change is reported once. */
    private boolean syncing;

    /** Builds the page from the current settings and puts it in host's items. */
    public TunerSubtitleText(HostActivity host) {
        this.host = host;
        this.listener = host.listener;
        view = new Page(host.getContext());
        textSizeBar = (SeekBar) view.findViewById(ViewIds.subtitleTextSize);
        textSizeText = (EditText) view.findViewById(ViewIds.subtitleTextSizeText);
        textColorSpinner = (Spinner) view.findViewById(ViewIds.subtitleTextColor);
        backgroundBox = (CheckBox) view.findViewById(ViewIds.subtitleBackground);
        backgroundColorSpinner = (Spinner) view.findViewById(ViewIds.subtitleBackgroundColor);
        boldBox = (CheckBox) view.findViewById(ViewIds.subtitleBold);
        typefaceSpinner = (Spinner) view.findViewById(ViewIds.subtitleTypeface);

        textSizeBar.setMax(MAX_TEXT_SIZE - MIN_TEXT_SIZE);
        showTextSize(Math.round(AppConfig.getSubtitleTextSize()));
        textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!syncing) {
                    setTextSize(MIN_TEXT_SIZE + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        textSizeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A size outside the bar's range is taken as not typed in full yet (the 4 of 40).
                if (!syncing && s.length() > 0 && s.length() < 4 && TextUtils.isDigitsOnly(s)) {
                    int size = Integer.parseInt(s.toString());
                    if (size >= MIN_TEXT_SIZE && size <= MAX_TEXT_SIZE) {
                        setTextSize(size);
                    }
                }
            }
        });

        new Choice(textColorSpinner, indexOf(AppConfig.subtitleTextColor, TEXT_COLORS)) {
            @Override
            void onChosen(int position) {
                listener.onTextColorChanged(TunerSubtitleText.this.host, TEXT_COLORS[position]);
                store().putInt("subtitle_text_color", TEXT_COLORS[position]).apply();
            }
        };

        backgroundBox.setChecked(AppConfig.subtitleBackground);
        backgroundBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                listener.onBackgroundChanged(TunerSubtitleText.this.host, checked);
                store().putBoolean("subtitle_bkcolor_enabled", checked).apply();
            }
        });
        new Choice(backgroundColorSpinner, indexOf(AppConfig.subtitleBackgroundColor, BACKGROUND_COLORS)) {
            @Override
            void onChosen(int position) {
                listener.onBackgroundColorChanged(TunerSubtitleText.this.host, BACKGROUND_COLORS[position]);
                store().putInt("subtitle_bkcolor", BACKGROUND_COLORS[position]).apply();
            }
        };

        // Bold is bit Typeface.BOLD of the subtitle style; the other bits stay as they are.
        boldBox.setChecked((AppConfig.subtitleStyle & Typeface.BOLD) != 0);
        boldBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                listener.onBoldChanged(TunerSubtitleText.this.host, checked);
                int style = checked ? AppConfig.subtitleStyle | Typeface.BOLD : AppConfig.subtitleStyle & ~Typeface.BOLD;
                store().putInt("subtitle_style", style).apply();
            }
        });

        int typeface = 0;
        for (int i = 0; i < TYPEFACES.length; i++) {
            if (TextUtils.equals(TYPEFACES[i], AppConfig.fontFamily)) {
                typeface = i;
            }
        }
        new Choice(typefaceSpinner, typeface) {
            @Override
            void onChosen(int position) {
                // Only the family changes; the style the font is created with stays.
                listener.onFontChanged(TunerSubtitleText.this.host, TYPEFACES[position], AppConfig.fontStyle);
                store().putString("subtitle_typeface_name", TYPEFACES[position]).apply();
            }
        };

        host.items[PAGE] = view;
    }

    /** The size (sp) the user chose: the bar and the field show it, the listener and the settings get it. */
    public void setTextSize(int size) {
        showTextSize(size);
        listener.onTextSizeChanged(host, size);
        store().putFloat("subtitle_text_size.2", size).apply();
    }

    private void showTextSize(int size) {
        syncing = true;
        textSizeBar.setProgress(size - MIN_TEXT_SIZE);
        String text = Integer.toString(size);
        if (!text.contentEquals(textSizeText.getText())) {
            textSizeText.setText(text);
        }
        syncing = false;
    }

    private static SharedPreferences.Editor store() {
        return AppContext.prefs.edit();
    }

    /** Index of value in values; 0 (the first choice is shown) when it is not there. */
    private static int indexOf(int value, int[] values) {
        return HostActivity.indexOfValue(value, values, 0);
    }

    /**
     * A spinner's choice, reported when it differs from the one shown: the spinner also reports the choice it
     * shows when it is first laid out, which is no change.
     */
    private abstract static class Choice implements AdapterView.OnItemSelectedListener {
        int position;

        Choice(Spinner spinner, int position) {
            this.position = position;
            spinner.setSelection(position);
            spinner.setOnItemSelectedListener(this);
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != this.position) {
                this.position = position;
                onChosen(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        abstract void onChosen(int position);
    }

    /** The page's views, as the dialog shows them (laid out by tune_subtitle_text). */
    public class Page extends LinearLayout implements Listener {

        Page(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            LayoutInflater.from(context).inflate(R.layout.tune_subtitle_text, this, true);
        }

        @Override
        public void trimMemory() {
            // The page holds nothing it could build again: its fonts are the system's own.
        }
    }
}
