package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.flexbox.FlexboxLayout;

import java.util.Locale;

/**
 * What the rows of one media list share: the activity and its resources, colours, type icons, the
 * placeholder, the loaders, and the tag and time formatting.
 */
public class ListResources {
    public final FragmentActivity activity;
    public final Context appContext;
    public final Resources resources;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final StateHolder thumbLoader = new StateHolder();
    public final ThumbShaper thumbShaper = new ThumbShaper();
    public final String internalStoragePath;
    /** UriUtils name flags of file names. */
    public int uriFormat;
    /** UriUtils name flags of folder names. */
    public int nameFlags;
    /** When the earliest relative "played" text changes (wall clock). */
    public long nextRefreshTime = Long.MAX_VALUE;
    public Bitmap placeholder;
    public Bitmap movieIcon, audioIcon, otherIcon;
    public final ColorStateList normalColor, activeColor, selectedColor;
    /** Title tag spans ("New" …) of the rows, made once per style. */
    public final java.util.Map<SpanKey, Object> spanCache = new java.util.HashMap<SpanKey, Object>();

    /** Tells a cached tag span: its text, its text-appearance and drawable attributes. */
    public static final class SpanKey {
        public final String text;
        public final int textAttr, drawableAttr;
        public final boolean gray;

        public SpanKey(String text, int textAttr, int drawableAttr, boolean gray) {
            this.text = text;
            this.textAttr = textAttr;
            this.drawableAttr = drawableAttr;
            this.gray = gray;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SpanKey)) {
                return false;
            }
            SpanKey k = (SpanKey) o;
            return text.equals(k.text) && textAttr == k.textAttr && drawableAttr == k.drawableAttr && gray == k.gray;
        }

        @Override
        public int hashCode() {
            return ((text.hashCode() * 31 + textAttr) * 31 + drawableAttr) * 2 + (gray ? 1 : 0);
        }
    }

    public ListResources(FragmentActivity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.resources = activity.getResources();
        this.internalStoragePath = Environment.getExternalStorageDirectory().getPath();
        // titles in the theme's primary text colour, readable on its background
        android.content.res.TypedArray text = activity.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        this.normalColor = text.getColorStateList(0);
        text.recycle();
        this.activeColor = ColorStateList.valueOf(Color.rgb(0x3c, 0x8c, 0xf0));
        this.selectedColor = ColorStateList.valueOf(Color.GRAY);
    }

    /** Whether state flags mark a file as new (bit 2). */
    public static boolean isNewStatus(int flags) {
        return (flags & 2) != 0;
    }

    /** The state flags a row shows; the flags themselves. */
    public static int prepareFlags(int flags) {
        return flags;
    }

    public static float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().getDisplayMetrics());
    }

    public static float dpToPx(float value) {
        return dp(value);
    }

    /** A duration in milliseconds as "m:ss" or "h:mm:ss"; null when not known. */
    public static String formatLastPlayed(long millis) {
        if (millis <= 0) {
            return null;
        }
        return formatDuration(millis);
    }

    /** A duration in milliseconds as "m:ss" or "h:mm:ss". */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long h = seconds / 3600, m = (seconds / 60) % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    /** Adds a small tag with text to layout; kind 50 embedded subtitles, 51 subtitle files, 52 info. */
    public void addTag(FlexboxLayout layout, String text, int kind) {
        if (layout == null) {
            return;
        }
        TextView tag = new TextView(activity);
        tag.setText(text);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        int pad = (int) dp(3);
        tag.setPadding(pad, 0, pad, 0);
        styleTag(tag, kind == 50 ? Color.rgb(0x2e, 0x9e, 0x5b) : kind == 51 ? Color.rgb(0x3c, 0x8c, 0xf0) : Color.GRAY, true);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, pad, pad);
        layout.addView(tag, params);
    }

    /** Gives a tag view the outline of the colour resource colorRes. */
    public void styleTag(TextView view, int colorRes) {
        styleTag(view, resources.getColor(colorRes), true);
    }

    private void styleTag(TextView view, int color, boolean outline) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(2));
        background.setStroke((int) Math.max(1, dp(1)), color);
        view.setBackground(background);
        view.setTextColor(color);
    }
}
