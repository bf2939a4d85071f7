package com.torvonex.videoplayer.mxtransfer.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small ring showing a file's progress (0-100) around an inner icon, such as the cancel cross
 * or the done mark of a transfer row.
 */
public class CustomCircleProgressBar extends View {

    public int progress;
    public Bitmap innerBitmap;
    public boolean circleProgressShow = true;
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcRect = new RectF();
    public final Rect bitmapRect = new Rect();

    public CustomCircleProgressBar(Context context) {
        this(context, null);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(0x333C8CF0);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(2 * density);
        progressPaint.setColor(Color.parseColor("#ff3c8cf0"));
    }

    /** Clamped to 0-100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setInnerBitmap(Bitmap bitmap) {
        innerBitmap = bitmap;
        invalidate();
    }

    public void setInnerBitmap(int resId) {
        setInnerBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /** False leaves only the inner icon. */
    public void setCircleProgressShow(boolean show) {
        circleProgressShow = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        arcRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        if (circleProgressShow) {
            canvas.drawOval(arcRect, ringPaint);
            canvas.drawArc(arcRect, -90, progress * 360f / 100, false, progressPaint);
        }
        if (innerBitmap != null) {
            int size = Math.min(getWidth(), getHeight()) / 2;
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            bitmapRect.set(left, top, left + size, top + size);
            canvas.drawBitmap(innerBitmap, null, bitmapRect, null);
        }
    }
}
