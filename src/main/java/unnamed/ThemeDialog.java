package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvonex.videoplayer.drawerlayout.dialog.AppThemeBaseDialog;

import java.util.Arrays;

/**
 * The theme picker: one swatch per theme colour of its {@link AppThemeBaseDialog}, the current one
 * marked. A tap on a swatch selects that theme and tells the owner (its
 * {@link OnThemeChangeListener}); OK and dismiss go to the owner too, which stores the colour.
 */
public class ThemeDialog extends AppAlertDialog implements View.OnClickListener {

    /** Told when the user taps a theme; index is the theme's position in the list. */
    public interface OnThemeChangeListener {
        void onThemeChanged(ThemeDialog dialog, int[] newTheme, int index);
    }

    public final AppThemeBaseDialog owner;
    public final TextView[] swatches;
    public int[] colors;

    public ThemeDialog(Context context, AppThemeBaseDialog owner) {
        super(context, AlertDialogBuilder.resolveTheme(context));
        this.owner = owner;
        this.colors = owner.currentTheme;
        int[][] themes = owner.themeColors != null ? owner.themeColors : new int[0][];
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        swatches = new TextView[themes.length];
        for (int i = 0; i < themes.length; i++) {
            TextView swatch = new TextView(getContext());
            swatch.setText(String.format("#%08X", themes[i][0]));
            swatch.setGravity(Gravity.CENTER);
            swatch.setMinHeight((int) (48 * density));
            swatch.setBackgroundColor(themes[i][0]);
            swatch.setTag(i);
            swatch.setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins((int) (16 * density), (int) (4 * density), (int) (16 * density), (int) (4 * density));
            list.addView(swatch, lp);
            swatches[i] = swatch;
        }
        alert.mView = list;
        setTitle(owner.themeListTitle);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), owner);
        setOnDismissListener(owner);
        owner.themeDialog = this;
        owner.onDialogCreated(this);
        markSelected();
    }

    /** The colours of the theme picked, or the owner's current theme before any pick. */
    public int[] getColors() {
        return colors;
    }

    @Override
    public void onClick(View view) {
        int index = (Integer) view.getTag();
        colors = owner.themeColors[index];
        markSelected();
        owner.onThemeChanged(this, colors, index);
    }

    private void markSelected() {
        int[][] themes = owner.themeColors;
        for (int i = 0; i < swatches.length; i++) {
            boolean selected = Arrays.equals(themes[i], colors);
            swatches[i].setTextColor(selected ? Color.WHITE : 0xB3FFFFFF);
            swatches[i].setSelected(selected);
            swatches[i].setText(String.format(selected ? "\u2713 #%08X" : "#%08X", themes[i][0]));
        }
    }
}
