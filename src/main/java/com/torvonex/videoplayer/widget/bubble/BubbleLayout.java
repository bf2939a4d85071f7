package com.torvonex.videoplayer.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame drawn as a speech bubble: a rounded box in the bubble colour with a small arrow on its
 * top edge, near the start. Its children sit inside the box.
 */
public class BubbleLayout extends FrameLayout {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final RectF box = new RectF();
    public float cornerRadius;
    public float arrowSize;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        cornerRadius = 8 * density;
        arrowSize = 8 * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF333333);
        setWillNotDraw(false);
        int padding = (int) (12 * density);
        setPadding(padding, padding + (int) arrowSize, padding, padding);
    }

    public void setBubbleColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        box.set(0, arrowSize, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(box, cornerRadius, cornerRadius, Path.Direction.CW);
        float arrowX = cornerRadius + arrowSize * 2;
        path.moveTo(arrowX - arrowSize, arrowSize);
        path.lineTo(arrowX, 0);
        path.lineTo(arrowX + arrowSize, arrowSize);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
