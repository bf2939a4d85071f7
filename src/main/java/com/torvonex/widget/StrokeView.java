package com.torvonex.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A text with an outline: textView shows the text, a second text view of the same text and size
 * behind it draws only the stroke of the glyphs in the border colour.
 */
public class StrokeView extends FrameLayout {
    public final TextView strokeView;
    public final TextView textView;
    public boolean borderEnabled;

    public StrokeView(Context context) {
        this(context, null);
    }

    public StrokeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context);
        textView = new TextView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        strokeView.getPaint().setStyle(Paint.Style.STROKE);
        strokeView.setVisibility(INVISIBLE);
        addView(strokeView, params);
        addView(textView, new LayoutParams(params));
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        strokeView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setGravity(int gravity) {
        textView.setGravity(gravity);
        strokeView.setGravity(gravity);
    }

    /** Size in scaled pixels. */
    public void setTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        strokeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /** Size in pixels. */
    public float getTextSize() {
        return textView.getTextSize();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        int style = textView.getTypeface() != null ? textView.getTypeface().getStyle() : Typeface.NORMAL;
        textView.setTypeface(typeface, style);
        strokeView.setTypeface(typeface, style);
    }

    public void setBold(boolean bold) {
        int style = bold ? Typeface.BOLD : Typeface.NORMAL;
        textView.setTypeface(textView.getTypeface(), style);
        strokeView.setTypeface(strokeView.getTypeface(), style);
    }

    /** The outline: width in pixels, drawn only while enabled and wider than 0. */
    public void setBorder(boolean enabled, int color, float width) {
        borderEnabled = enabled && width > 0;
        strokeView.getPaint().setStrokeWidth(width);
        strokeView.setTextColor(color);
        strokeView.setVisibility(borderEnabled ? VISIBLE : INVISIBLE);
        strokeView.invalidate();
    }

    public void setShadow(boolean enabled) {
        textView.setShadowLayer(enabled ? 3 : 0, enabled ? 2 : 0, enabled ? 2 : 0, 0xff000000);
    }

    /** Background colour of the text itself (0 for none). */
    public void setTextBackColor(int color) {
        textView.setBackgroundColor(color);
    }
}
