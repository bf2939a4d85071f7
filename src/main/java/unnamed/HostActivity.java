package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatDialog;

import com.torvonex.videoplayer.preference.TunerSubtitleText;
import com.torvonex.videoplayer.preference.TunerControl;
import com.torvonex.videoplayer.prr.R;

/**
 * The player's options dialog: one page per option group (tuner, subtitle text, ...), each page
 * kept in items. Every change a page makes is reported to the OptionSelectionListener, which is the
 * player screen.
 */
public class HostActivity extends AppCompatDialog {

    /**
     * Hears each option the dialog's pages change.
     */
    public interface OptionSelectionListener {
        void onOptionSelected(HostActivity host, int value);

        void onAnchorVisibilityChanged(HostActivity host, boolean visible);

        void onOrientationModeChanged(HostActivity host, int orientation);

        void onFitOverlayChanged(HostActivity host, boolean anchorBottom);

        void onDefaultSubtitleToggled(HostActivity host, boolean enabled);

        void onTextSizeChanged(HostActivity host, int size);

        void onLayoutOptionChanged(HostActivity host, boolean enabled);

        void onBatteryClockChanged(HostActivity host, boolean enabled);

        void onPaddingChanged(HostActivity host, int padding);

        void onBackgroundColorChanged(HostActivity host, int color);

        void onBackgroundChanged(HostActivity host, boolean enabled);

        void onBoldChanged(HostActivity host, boolean bold);

        void onTextColorChanged(HostActivity host, int color);

        void onAlignmentChanged(HostActivity host, int gravity);

        void onOrientationChanged(HostActivity host, int orientationSetting);

        void onDisplayOptionChanged(HostActivity host, boolean enabled);

        void onZoomButtonsOptionChanged(HostActivity host, boolean visible);

        void onScreenBrightnessChanged(HostActivity host, float brightness);

        void onOptionChanged(HostActivity host, int option);

        void onSubViewStyleChanged(HostActivity host, boolean state, int style, float value);

        void onSubtitleScaleChanged(HostActivity host, float scale);

        void onControlsVisibilityChanged(HostActivity host, boolean visible);

        void onLockStateChanged(HostActivity host, boolean locked, boolean kids);

        void onColorsChanged(HostActivity host, int color, int color2);

        void onFontChanged(HostActivity host, String font, int style);

        void onSubtitleBackgroundChanged(HostActivity host, boolean enabled, int color);

        void onMediaStyleChanged(HostActivity host, MediaListener mediaListener, int theme);

        void onToggleChanged(HostActivity host, boolean state);
    }

    /**
     * Number of option pages.
     */
    public static final int PAGE_COUNT = 5;

    public final OptionSelectionListener listener;
    public final DialogManager dialogManager;
    /**
     * Page shown first; -1 for the first page.
     */
    public final int startPage;
    /**
     * Option group the dialog was opened for.
     */
    public final int option;
    /**
     * Page objects by index; a page puts itself here when it is built.
     */
    public final Object[] items = new Object[PAGE_COUNT];
    /**
     * Holds the views of the pages.
     */
    public LinearLayout pageContainer;

    public HostActivity(Context context, OptionSelectionListener listener, DialogManager dialogManager, int startPage, int option) {
        super(context);
        this.listener = listener;
        this.dialogManager = dialogManager;
        this.startPage = startPage;
        this.option = option;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(getContext());
        pageContainer = new LinearLayout(getContext());
        pageContainer.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pageContainer);
        // The pages of the option group the dialog is opened for; each puts itself in items.
        switch (option) {
            case 0:
                addTunerPage();
                break;
            case 1:
                new TunerSubtitleText(this);
                break;
        }
        for (Object item : items) {
            if (item instanceof View) {
                pageContainer.addView((View) item);
            }
        }
        setContentView(scroll);
        // The pages are as wide as the screen lets the dialog be, not as narrow as their labels.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Page 0, the tuner (Display settings): the screen hears the touch action at once, the rest is stored when
     * the dialog closes.
     */
    void addTunerPage() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.tune_display, pageContainer, false);
        items[0] = new TunerControl.TunerView(getContext(), this, view, null, listener, dialogManager);
        pageContainer.addView(view);
    }

    /**
     * Closing the dialog stores what its settings pages changed, as a confirmed settings dialog does; the screen
     * follows the stored settings.
     */
    @Override
    protected void onStop() {
        for (Object item : items) {
            if (item instanceof SettingsPanelBase && ((SettingsPanelBase) item).changed) {
                SharedPreferences.Editor editor = AppContext.settings.edit();
                ((SettingsPanelBase) item).saveSettings(editor);
                ((SettingsPanelBase) item).changed = !editor.commit();
            }
        }
        super.onStop();
    }

    /**
     * Index of value in values, or def when it is not there.
     */
    public static int indexOfValue(int value, int[] values, int def) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return def;
    }
}
