/*
 * Builds and saves a preferences dialog for video-player tuning: the tap action, touch gestures,
 * double-tap behaviour, toolbar shortcuts, lock mode, keyboard and mouse-wheel actions, and
 * interface auto-hide. TunerControl creates the dialog view and hands it to a TunerView, which
 * looks up each control, fills it from AppConfig or AppContext.settings.prefs, and then attaches
 * listeners that set the shared changed flag. Pressing the positive button calls saveSettings,
 * which packs the controls into preference keys (gesture and shortcut flags as bit masks) and
 * updates the matching AppConfig fields in the same step. Settings are written only when changed
 * is set, so every listener is attached after its control's initial value is applied.
 */
package com.torvonex.videoplayer.preference;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.torvonex.app.Apps;
import com.torvonex.preference.AppCompatDialogPreference;
import com.torvonex.videoplayer.Config;

import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.ArrayResourceIds;
import unnamed.AppUtils;
import unnamed.CheckBoxGroupListener;
import unnamed.Dimens;
import unnamed.DialogManager;
import unnamed.HostActivity;
import unnamed.LockModeItems;
import unnamed.SettingsPanelBase;
import unnamed.StringResources;
import unnamed.Strings;
import unnamed.ViewIds;

/**
 * Dialog preference whose content is a TunerView; the settings are written only when the dialog is
 * confirmed.
 */
public class TunerControl extends AppCompatDialogPreference {

    /**
     * Set by createDialogView and read by onClick, so onClick relies on the dialog view having
     * been created first.
     */
    public TunerView tunerView;

    public TunerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TunerControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lets the superclass build the view, then wires it with no host, no lock-mode items and no
     * option callback; the touch-action spinner therefore never forwards selections, it only marks
     * the panel changed.
     */
    @Override
    public View createDialogView() {
        ViewGroup view = (ViewGroup) super.createDialogView();
        this.tunerView = new TunerView(getContext(), null, view, null, null, dialogHost);
        return view;
    }

    /**
     * Saves only on the positive button and only if something changed; negative and neutral
     * presses just record the result.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && this.tunerView.changed) {
            final SharedPreferences.Editor editor = AppContext.settings.edit();
            this.tunerView.saveSettings(editor);
            // changed is cleared only when commit() reports success, so a failed write leaves the
            // panel marked dirty for the next confirmation.
            this.tunerView.changed = !editor.commit();
        }
        // Recorded for every button, whether or not anything was saved.
        this.dialogResult = which;
    }

    /**
     * Settings panel that binds the dialog's views to stored values and tracks, through changed,
     * whether any of them was edited.
     */
    public static class TunerView extends SettingsPanelBase {

        public final HostActivity host;
        public final HostActivity.OptionSelectionListener callback;

        /**
         * Null when the layout path that sets it is skipped; saveSettings and
         * getFirstAvailableView test the spinners for null to learn which rows are active.
         */
        public Spinner touchActionSpinner;
        /**
         * Indexed by spinner position: the stored action is touchActionValues[position], and the
         * array is read from resources once per panel.
         */
        public final int[] touchActionValues;
        public CheckBox zoomBox, panBox, zoomAndPanBox, videoSeekingBox, volumeBox, brightnessBox;
        public CheckBox doubleTapPlayPauseBox;
        public CheckBox doubleTapZoomBox;
        public CheckBox playbackSpeedBox, subtitleScrollBox, subtitleZoomBox, subtitleUpdownBox;
        public CheckBox lockShowInterfaceBox;
        public CheckBox interfaceAutoHideBox;
        public SeekBar interfaceAutoHideDelayBar;
        public TextView interfaceAutoHideDelayText;
        /**
         * A leading space plus the localized seconds abbreviation, appended after the number in
         * the delay label.
         */
        public final String secondAbbr;
        /**
         * Holds the eight shortcut boxes; filled only when reducedControls is false.
         */
        public HashSet<CompoundButton> shortcutBoxes;
        public CheckBox screenRotateBox, playSpeedBox, backgroundPlayBox, loopBox, muteBox;
        public CheckBox shuffleBox, equalizerBox, pipBox;
        public AppCompatSpinner lockModeSpinner;
        public Spinner keyUpdownSpinner;
        /**
         * Null when the keyboard row is hidden, in which case keyUpdownSpinner also stays null.
         */
        public final int[] keyUpdownValues;
        public Spinner wheelActionSpinner;
        public final int[] wheelActionValues;

        /**
         * Fills the lock-mode spinner with three labels (lock, kids lock, kids lock plus touch
         * effects) and stores the chosen position directly as the "lock_mode" int.
         */
        public class LockModeSelector implements AdapterView.OnItemSelectedListener {
            public LockModeSelector(Context context, LockModeItems items) {
                this.context = context;
                Resources r = context.getResources();
                String lock = r.getString(StringResources.lock);
                String lockKids = r.getString(StringResources.kids_lock);
                // Lock Mode Items
                CharSequence[] labels = {
                    lock,
                    lockKids,
                    lockKids + " (+" + r.getString(StringResources.touch_effects) + ")"
                };
                // The stored position, defaulting to 0, is both the initial selection and the
                // baseline for detecting a real change.
                lockMode = AppContext.settings.prefs.getInt("lock_mode", 0);
                AppUtils.setSpinnerItems(lockModeSpinner, labels);
                lockModeSpinner.setSelection(lockMode);
                lockModeSpinner.setOnItemSelectedListener(this);
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The Spinner reports its initial selection to the listener; when nothing has
                // changed yet and the position equals the stored one, that report is ignored so
                // opening the dialog alone does not mark it dirty.
                if (!changed && pos == lockMode) {
                    return;
                }
                // Selections made while the hosting activity is finishing are ignored.
                Activity activity = Apps.findActivity(context);
                // Apps.findActivity may return null; in that case the selection still counts as a
                // change.
                if (activity == null || !activity.isFinishing()) {
                    changed = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            public final Context context;
            public final int lockMode;
        }

        /**
         * Shared by most check boxes; any toggle marks the panel dirty without further work.
         */
        public CompoundButton.OnCheckedChangeListener checkListener =
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        changed = true;
                    }
                };

        /**
         * Turning on combined zoom-and-pan disables the separate zoom and pan boxes; it only
         * disables them, so their checked states are still saved into the gesture mask.
         */
        public final void updateGestureStates() {
            if (zoomAndPanBox.isChecked()) {
                zoomBox.setEnabled(false);
                panBox.setEnabled(false);
            } else {
                zoomBox.setEnabled(true);
                panBox.setEnabled(true);
            }
        }

        /**
         * Each section follows the same order: find the view, set its stored value, then attach
         * the listener, so that setting initial values does not mark the panel changed.
         */
        public TunerView(
                Context context, HostActivity host, ViewGroup view,
                LockModeItems lockModeItems, HostActivity.OptionSelectionListener callback,
                DialogManager dialogManager) {
            Resources r = context.getResources();
            this.host = host;
            this.callback = callback;

            // Player Tap Action
            touchActionSpinner = (Spinner) view.findViewById(ViewIds.touch_action);
            touchActionValues = r.getIntArray(ArrayResourceIds.tune_touch_action_option_values);
            // The starting position comes from HostActivity.indexOfValue with the current
            // AppConfig.touchAction, the value table and 0.
            touchActionSpinner.setSelection(
                HostActivity.indexOfValue(AppConfig.touchAction, touchActionValues, 0)
            );
            touchActionSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    int action = touchActionValues[pos];
                    // Once changed is set, every later selection counts; before that, only an
                    // action different from AppConfig.touchAction does, which filters out the
                    // Spinner's initial selection report.
                    if (changed || action != AppConfig.touchAction) {
                        changed = true;
                        // The callback gets the raw action value, not the position; it is null
                        // when the panel is built by TunerControl.
                        if (callback != null) {
                            callback.onOptionSelected(TunerView.this.host, touchActionValues[pos]);
                        }
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Player Gestures
            if (Dimens.hasTouchGestures) {
                // These boxes are looked up only when Dimens.hasTouchGestures is set; otherwise
                // zoomBox stays null, and saveSettings uses that to skip writing "gestures".
                videoSeekingBox = (CheckBox) view.findViewById(ViewIds.video_seeking);
                zoomBox = (CheckBox) view.findViewById(ViewIds.zoom);
                panBox = (CheckBox) view.findViewById(ViewIds.pan);
                zoomAndPanBox = (CheckBox) view.findViewById(ViewIds.zoom_and_pan);
                volumeBox = (CheckBox) view.findViewById(ViewIds.volume);
                brightnessBox = (CheckBox) view.findViewById(ViewIds.brightness);
                doubleTapPlayPauseBox = (CheckBox) view.findViewById(ViewIds.double_tap_play_pause);
                doubleTapZoomBox = (CheckBox) view.findViewById(ViewIds.double_tap_zoom);
                playbackSpeedBox = (CheckBox) view.findViewById(ViewIds.playback_speed);
                subtitleScrollBox = (CheckBox) view.findViewById(ViewIds.subtitle_scroll);
                subtitleUpdownBox = (CheckBox) view.findViewById(ViewIds.subtitle_updown);
                subtitleZoomBox = (CheckBox) view.findViewById(ViewIds.subtitle_zoom);

                // Zoom, pan and zoom-and-pan share this listener because any of them can change
                // whether the zoom and pan boxes are enabled.
                CompoundButton.OnCheckedChangeListener listener =
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                changed = true;
                                updateGestureStates();
                            }
                        };
                // Bit layout of the mask: 1 zoom, 2 pan, 4 zoom-and-pan, 8 seeking, 0x10 volume,
                // 0x20 brightness, 0x40 double-tap play/pause, 0x80 subtitle scroll, 0x100
                // subtitle zoom, 0x200 subtitle up/down, 0x400 double-tap zoom, 0x800 playback
                // speed; for example 0x19 (25) turns on zoom, seeking and volume.
                int gestures = AppConfig.getGestureFlags(true);
                zoomBox.setChecked((gestures & 1) != 0);
                zoomBox.setOnCheckedChangeListener(listener);
                panBox.setChecked((gestures & 2) != 0);
                panBox.setOnCheckedChangeListener(listener);
                zoomAndPanBox.setChecked((gestures & 4) != 0);
                zoomAndPanBox.setOnCheckedChangeListener(listener);
                // Called once here because the listener above was attached after setChecked, so it
                // has not run for the initial states.
                updateGestureStates();

                videoSeekingBox.setChecked((gestures & 8) != 0);
                videoSeekingBox.setOnCheckedChangeListener(checkListener);

                // The volume box is disabled and unfocusable, yet it still shows and saves bit
                // 0x10.
                if (Dimens.reducedControls) {
                    // Volume gesture is unavailable here
                    volumeBox.setEnabled(false);
                    volumeBox.setFocusable(false);
                }
                volumeBox.setChecked((gestures & 0x10) != 0);
                volumeBox.setOnCheckedChangeListener(checkListener);
                brightnessBox.setChecked((gestures & 0x20) != 0);
                brightnessBox.setOnCheckedChangeListener(checkListener);
                playbackSpeedBox.setChecked((gestures & 0x800) != 0);
                playbackSpeedBox.setOnCheckedChangeListener(checkListener);

                subtitleScrollBox.setChecked((gestures & 0x80) != 0);
                subtitleScrollBox.setOnCheckedChangeListener(checkListener);
                subtitleUpdownBox.setChecked((gestures & 0x200) != 0);
                subtitleUpdownBox.setOnCheckedChangeListener(checkListener);
                subtitleZoomBox.setChecked((gestures & 0x100) != 0);
                subtitleZoomBox.setOnCheckedChangeListener(checkListener);

                // Double Tap Ctrls
                CheckBoxGroupListener dtGroupListener = new CheckBoxGroupListener(
                    doubleTapPlayPauseBox, doubleTapZoomBox
                ) {
                    // Makes the two double-tap boxes mutually exclusive: checking one unchecks the
                    // other, and that uncheck fires this listener again with isChecked false,
                    // which only sets changed.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            for (CompoundButton button : buttons) {
                                if (button != buttonView) {
                                    button.setChecked(false);
                                }
                            }
                        }
                        // Qualified with TunerView.this because the anonymous class extends
                        // CheckBoxGroupListener rather than this panel.
                        TunerView.this.changed = true;
                    }
                };

                String doubleTapText = r.getString(StringResources.double_tap);
                doubleTapPlayPauseBox.setChecked((gestures & 0x40) != 0);
                doubleTapPlayPauseBox.setOnCheckedChangeListener(dtGroupListener);
                // The label reads as the double-tap text followed by the lower-cased play and
                // pause words in parentheses, joined by a slash, lower-cased with the default
                // locale.
                doubleTapPlayPauseBox.setText(Strings.appendToNewBuilder(doubleTapText, " (")
                    .append(
                        (
                            r.getString(StringResources.play) + '/' + r.getString(StringResources.pause)
                        ).toLowerCase(Locale.getDefault())
                    ).append(')')
                    .toString());

                doubleTapZoomBox.setChecked((gestures & 0x400) != 0);
                doubleTapZoomBox.setOnCheckedChangeListener(dtGroupListener);
                doubleTapZoomBox.setText(Strings.appendToNewBuilder(doubleTapText, " (")
                    .append(
                        r.getString(StringResources.zoom_short).toLowerCase(Locale.getDefault())
                    ).append(')')
                    .toString());
            } else {
                // Without touch gestures the whole gesture section, title and group, is hidden.
                view.findViewById(ViewIds.gestures_text).setVisibility(View.GONE);
                view.findViewById(ViewIds.gestures_group).setVisibility(View.GONE);
            }

            // Shortcuts
            if (!Dimens.reducedControls) {
                screenRotateBox = (CheckBox) view.findViewById(ViewIds.screen_rotate);
                playSpeedBox = (CheckBox) view.findViewById(ViewIds.play_speed);
                backgroundPlayBox = (CheckBox) view.findViewById(ViewIds.background_play);
                loopBox = (CheckBox) view.findViewById(ViewIds.loop);
                muteBox = (CheckBox) view.findViewById(ViewIds.mute);
                shuffleBox = (CheckBox) view.findViewById(ViewIds.shuffle);
                equalizerBox = (CheckBox) view.findViewById(ViewIds.equalizer);
                pipBox = (CheckBox) view.findViewById(ViewIds.pip);
                // The boxes are looked up only when reducedControls is false; otherwise
                // screenRotateBox stays null and saveSettings skips "shortcuts_flag.2".
                shortcutBoxes = new HashSet<CompoundButton>(8);
                shortcutBoxes.add(screenRotateBox);
                shortcutBoxes.add(playSpeedBox);
                shortcutBoxes.add(backgroundPlayBox);
                shortcutBoxes.add(loopBox);
                shortcutBoxes.add(muteBox);
                shortcutBoxes.add(shuffleBox);
                shortcutBoxes.add(equalizerBox);
                shortcutBoxes.add(pipBox);
                // The older "shortcuts_flag" value serves as the default for "shortcuts_flag.2".
                int shortcuts = AppContext.settings.prefs.getInt("shortcuts_flag", 255);
                // The default sets bit 0x80 (picture-in-picture) on top of the older value: with
                // "shortcuts_flag" stored as 0x0F and no ".2" key, the result is 0x8F; with
                // neither key present it is 255.
                shortcuts = AppContext.settings.prefs.getInt(
                    "shortcuts_flag.2", shortcuts | 0x80
                );
                screenRotateBox.setChecked((shortcuts & 1) != 0);
                screenRotateBox.setOnCheckedChangeListener(checkListener);
                playSpeedBox.setChecked((shortcuts & 2) != 0);
                playSpeedBox.setOnCheckedChangeListener(checkListener);
                backgroundPlayBox.setChecked((shortcuts & 4) != 0);
                backgroundPlayBox.setOnCheckedChangeListener(checkListener);
                loopBox.setChecked((shortcuts & 8) != 0);
                loopBox.setOnCheckedChangeListener(checkListener);
                muteBox.setChecked((shortcuts & 0x10) != 0);
                muteBox.setOnCheckedChangeListener(checkListener);
                shuffleBox.setChecked((shortcuts & 0x20) != 0);
                shuffleBox.setOnCheckedChangeListener(checkListener);
                equalizerBox.setChecked((shortcuts & 0x40) != 0);
                equalizerBox.setOnCheckedChangeListener(checkListener);
                // When picture-in-picture is unsupported the box is hidden and gets neither a
                // stored value nor a listener.
                if (Config.supportsPip()) {
                    pipBox.setChecked((shortcuts & 0x80) != 0);
                    pipBox.setOnCheckedChangeListener(checkListener);
                } else {
                    pipBox.setVisibility(View.GONE);
                }
            } else {
                view.findViewById(ViewIds.shortcuts_text).setVisibility(View.GONE);
                view.findViewById(ViewIds.shortcuts_group).setVisibility(View.GONE);
            }

            // Lock Mode
            lockModeSpinner = (AppCompatSpinner) view.findViewById(ViewIds.lock_mode);
            // The constructor itself fills and binds lockModeSpinner, so the instance needs no
            // reference kept.
            new LockModeSelector(context, lockModeItems);

            // Keyboard: Up/Down
            Configuration config = r.getConfiguration();
            // The keyboard row is hidden only when the device has neither D-pad navigation nor a
            // keyboard.
            if (config.navigation != Configuration.NAVIGATION_DPAD
                    && config.keyboard == Configuration.KEYBOARD_NOKEYS) {
                // Hide Keyboard UI
                view.findViewById(ViewIds.keyboard_action_row).setVisibility(View.GONE);
                keyUpdownValues = null;
            } else {
                // Keyboard Up/Down
                keyUpdownSpinner = (Spinner) view.findViewById(ViewIds.key_updown_action);
                keyUpdownValues = r.getIntArray(ArrayResourceIds.key_updown_action_values);
                // Unlike the other spinners, the last argument to indexOfValue here is 1.
                keyUpdownSpinner.setSelection(
                    HostActivity.indexOfValue(AppConfig.keyUpdownAction, keyUpdownValues, 1)
                );
                keyUpdownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        int action = keyUpdownValues[pos];
                        if (changed || action != AppConfig.keyUpdownAction) {
                            changed = true;
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            }

            // Mouse/Scroll: Up/Down
            if (AppConfig.wheelSupported) {
                // The wheel row appears only when AppConfig.wheelSupported is set; otherwise
                // wheelActionSpinner stays null and "playback_wheel_action" is not written.
                wheelActionSpinner = (Spinner) view.findViewById(ViewIds.wheel_action);
                wheelActionValues = r.getIntArray(ArrayResourceIds.tune_wheel_action_values);
                wheelActionSpinner.setSelection(
                    HostActivity.indexOfValue(AppConfig.wheelAction, wheelActionValues, 0)
                );
                wheelActionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        int action = wheelActionValues[pos];
                        if (changed || action != AppConfig.wheelAction) {
                            changed = true;
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else {
                // Hide Mouse UI
                view.findViewById(ViewIds.wheel_action_row).setVisibility(View.GONE);
                // A final field, so it must be assigned on both branches of the if.
                wheelActionValues = null;
            }

            lockShowInterfaceBox = (CheckBox) view.findViewById(ViewIds.lock_show_interface);
            lockShowInterfaceBox.setChecked(
                AppContext.settings.prefs.getBoolean("lock_show_interface", false)
            );
            lockShowInterfaceBox.setOnCheckedChangeListener(checkListener);

            // Config.buffer is shared, so it is emptied before each use; without this the text
            // would carry over content from an earlier use.
            Config.buffer.setLength(0);
            String secondAbbrText = context.getString(StringResources.second_abbr);
            secondAbbr = Config.buffer.append(' ')
                .append(secondAbbrText)
                .toString();

            // Interface - Auto Hide
            interfaceAutoHideBox = (CheckBox) view.findViewById(ViewIds.interface_auto_hide);
            interfaceAutoHideBox.setChecked(AppConfig.interfaceAutoHide);
            // Toggling auto-hide redraws the delay label, which is struck through while auto-hide
            // is off.
            CompoundButton.OnCheckedChangeListener updateListener =
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            changed = true;
                            updateDelayText();
                        }
            };
            interfaceAutoHideBox.setOnCheckedChangeListener(updateListener);

            // Interface - Auto Hide - Delay Bar
            interfaceAutoHideDelayBar = (SeekBar) view.findViewById(ViewIds.interface_auto_hide_delay);
            // The stored delay is in milliseconds, defaulting to 2000, which maps to progress 2.
            int delay = AppContext.settings.prefs.getInt("interface_auto_hide_delay", 2000);
            // Positions 0 to 23 span 1 s to 60 s in three step sizes; see progressToMillis.
            interfaceAutoHideDelayBar.setMax(23);
            interfaceAutoHideDelayBar.setKeyProgressIncrement(1);
            // For delays up to 5000 ms this inverts the first segment of progressToMillis, so 3500
            // ms gives (3500 - 1000) / 500 = 5; the longer delays go through Strings.scaleInt with
            // the 5000/1000/8 and 10000/5000/13 segment values.
            interfaceAutoHideDelayBar.setProgress(
                delay <= 5000 ? (delay - 1000) / 500 :
                (delay <= 10000) ? Strings.scaleInt(delay, 5000, 1000, 8) :
                Strings.scaleInt(delay, 10000, 5000, 13)
            );
            // Attached after setProgress, so the initial position does not mark the panel changed.
            interfaceAutoHideDelayBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                    changed = true;
                    // Moving the bar implies the user wants auto-hide, so the box is checked; if
                    // it was unchecked, its listener also runs and redraws the label.
                    interfaceAutoHideBox.setChecked(true);
                    updateDelayText();
                }
                @Override
                public void onStartTrackingTouch(SeekBar seek) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seek) {
                }
            });

            interfaceAutoHideDelayText = (TextView)
                view.findViewById(ViewIds.interface_auto_hide_delay_text);
            // Reserves the width of four digits plus the abbreviation so the label keeps its size
            // as values like "1.5" and "60.0" change.
            interfaceAutoHideDelayText.setMinimumWidth(
                AppUtils.getDigitBounds(interfaceAutoHideDelayText).width() * 4 +
                AppUtils.getTextBounds(interfaceAutoHideDelayText, secondAbbrText).width()
            );
            // Draws the initial text and the struck-through state, since no listener has fired
            // yet.
            updateDelayText();
        }

        @Override
        public View[] getFirstAvailableView() {
            // Returns the first non-null control in the order touch, keyboard, wheel; the delay
            // bar is used only when all three are null.
            return new View[] { touchActionSpinner != null ? touchActionSpinner :
                keyUpdownSpinner != null ? keyUpdownSpinner :
                wheelActionSpinner != null ? wheelActionSpinner :
                interfaceAutoHideDelayBar
            };
        }

        /**
         * Maps bar positions to milliseconds in three segments: 0–8 step 500 ms from 1000, 9–13
         * step 1 s from 6000, 14–23 step 5 s from 15000; for example 10 gives 7000 and 23 gives
         * 60000.
         */
        public final int progressToMillis(int progress) {
            if (progress <= 8) {
                return 1000 + progress * 500;
            }
            // Subtracting 8 makes progress count from the end of the first segment, so 9 becomes
            // 1, giving 6000.
            if ((progress -= 8) <= 5) {
                return 5000 + progress * 1000;
            }
            // Subtracting a further 5 makes 14 become 1, so the last segment starts at 15000.
            progress -= 5;
            return 10000 + progress * 5000;
        }

        public final void updateDelayText() {
            final TextView text = interfaceAutoHideDelayText;
            // The label always shows the bar's delay, even when auto-hide is off.
            final int              delay = progressToMillis(interfaceAutoHideDelayBar.getProgress());

            // Uses the default-locale number format with at least one decimal, so 2000 ms shows as
            // "2.0" and 1500 ms as "1.5", with the decimal separator depending on the locale.
            final NumberFormat format = NumberFormat.getNumberInstance();
            format.setMinimumFractionDigits(1);
            Config.buffer.setLength(0);
            text.setText(Config.buffer.append(format.format(delay / 1000.))
                .append(secondAbbr)
                .toString());
            // The delay stays visible but is disabled and struck through while auto-hide is
            // unchecked.
            if (interfaceAutoHideBox.isChecked()) {
                // Enable UI
                text.setEnabled(true);
                text.setPaintFlags(text.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // Disable UI
                text.setEnabled(false);
                text.setPaintFlags(text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        /**
         * Writes only the sections that were set up (the spinners and boxes that are non-null),
         * and updates the matching AppConfig fields in the same assignment so they take effect
         * without rereading the preferences.
         */
        @Override
        public void saveSettings(SharedPreferences.Editor editor) {
            // Touch Action
            if (touchActionSpinner != null) {
                // The stored value is the table entry at the selected position, not the position
                // itself.
                editor.putInt(
                    "playback_touch_action",
                    AppConfig.touchAction = touchActionValues[touchActionSpinner.getSelectedItemPosition()]
                );
            }
            if (keyUpdownSpinner != null) {
                editor.putInt(
                    "playback_key_updown_action",
                    AppConfig.keyUpdownAction = keyUpdownValues[keyUpdownSpinner.getSelectedItemPosition()]
                );
            }
            if (wheelActionSpinner != null) {
                editor.putInt(
                    "playback_wheel_action",
                    AppConfig.wheelAction = wheelActionValues[wheelActionSpinner.getSelectedItemPosition()]
                );
            }

            // Lock mode is stored as the raw spinner position, which the LockModeSelector reads
            // back as its selection.
            if (lockModeSpinner != null) {
                editor.putInt("lock_mode", lockModeSpinner.getSelectedItemPosition());
            }

            // The remaining gesture boxes are used without checks because they are assigned
            // together with zoomBox.
            if (zoomBox != null) {
                int gestures = zoomBox.isChecked() ? 1 : 0;
                if (panBox.isChecked()) {
                    gestures |= 2;
                }
                if (zoomAndPanBox.isChecked()) {
                    gestures |= 4;
                }
                if (videoSeekingBox.isChecked()) {
                    gestures |= 8;
                }
                if (volumeBox.isChecked()) {
                    gestures |= 0x10;
                }
                if (brightnessBox.isChecked()) {
                    gestures |= 0x20;
                }
                // At most one double-tap mode is saved; if both boxes were somehow checked,
                // play/pause wins and bit 0x400 is dropped.
                if (doubleTapPlayPauseBox.isChecked()) {
                    gestures |= 0x40;
                } else if (doubleTapZoomBox.isChecked()) {
                    gestures |= 0x400;
                }
                if (playbackSpeedBox.isChecked()) {
                    gestures |= 0x800;
                }
                if (subtitleScrollBox.isChecked()) {
                    gestures |= 0x80;
                }
                if (subtitleUpdownBox.isChecked()) {
                    gestures |= 0x200;
                }
                if (subtitleZoomBox.isChecked()) {
                    gestures |= 0x100;
                }
                editor.putInt("gestures", gestures);
            }

            // Only the ".2" key is written; the older "shortcuts_flag" is left as it is and serves
            // only as the default when reading.
            if (screenRotateBox != null) {
                int shortcuts = screenRotateBox.isChecked() ? 1 : 0;
                if (playSpeedBox.isChecked()) {
                    shortcuts |= 2;
                }
                if (backgroundPlayBox.isChecked()) {
                    shortcuts |= 4;
                }
                if (loopBox.isChecked()) {
                    shortcuts |= 8;
                }
                if (muteBox.isChecked()) {
                    shortcuts |= 0x10;
                }
                if (shuffleBox.isChecked()) {
                    shortcuts |= 0x20;
                }
                if (equalizerBox.isChecked()) {
                    shortcuts |= 0x40;
                }
                if (pipBox.isChecked()) {
                    shortcuts |= 0x80;
                }
                // Example: screen rotate, loop and mute checked give 1 | 8 | 0x10 = 0x19.
                editor.putInt(
                    "shortcuts_flag.2", shortcuts
                );
            }
            if (lockShowInterfaceBox != null) {
                editor.putBoolean(
                    "lock_show_interface", lockShowInterfaceBox.isChecked()
                );
            }
            // Auto-hide and its delay are always written, because their views are bound
            // unconditionally in the constructor.
            editor.putBoolean("interface_auto_hide", interfaceAutoHideBox.isChecked());
            // The delay is stored in milliseconds through the same mapping the label uses, so the
            // saved value matches what was shown.
            editor.putInt(
                "interface_auto_hide_delay", progressToMillis(interfaceAutoHideDelayBar.getProgress())
            );
        }
    }
}
