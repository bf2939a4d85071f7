package com.torvonex.videoplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An icon with its word written under it, for the icon-only buttons whose placeholder icons carry no word of their
 * own (the word is the button's title or description).
 */
public final class LabelledIcon {

    private LabelledIcon() {
    }

    /** The icon (null: the word alone) over its word, written 11sp high in the colour given. */
    public static Drawable of(Context context, Drawable icon, CharSequence word, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int iconWidth = icon == null ? 0 : icon.getIntrinsicWidth();
        int iconHeight = icon == null ? 0 : icon.getIntrinsicHeight();
        int width = Math.max(1, Math.max(iconWidth, (int) Math.ceil(paint.measureText(word, 0, word.length()))));
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, iconHeight + (int) Math.ceil(metrics.descent - metrics.ascent)),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (icon != null) {
            icon.setBounds((width - iconWidth) / 2, 0, (width + iconWidth) / 2, iconHeight);
            icon.draw(canvas);
        }
        canvas.drawText(word, 0, word.length(), width / 2f, iconHeight - metrics.ascent, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Puts the button's own icon over its word (a string id) in its place. */
    public static void label(ImageView button, int word, int color) {
        Context context = button.getContext();
        button.setImageDrawable(of(context, button.getDrawable(), context.getString(word), color));
    }
}
