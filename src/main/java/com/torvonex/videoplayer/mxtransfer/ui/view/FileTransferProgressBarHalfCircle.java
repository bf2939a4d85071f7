package com.torvonex.videoplayer.mxtransfer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The half-circle gauge at the top of the transfer page: an arc filling with the overall
 * progress, a title and subtitle inside. When finish is set the page has coloured it for
 * success, partial success or failure and the whole target area is painted with backgroundPaint.
 */
public class FileTransferProgressBarHalfCircle extends View {

    public static final int PROGRESS_STYLE = 0;
    public static final int FINISH_STYLE = 1;
    public static final int FAIL_STYLE = 2;

    public int progress;
    public boolean finish;
    /** Whether the percentage is drawn above the title while in progress. */
    public boolean showPercent = true;
    public String title = "";
    public String subTitle = "";
    public int curStyle = PROGRESS_STYLE;
    public int finishStyle = FINISH_STYLE;
    public int failStyle = FAIL_STYLE;
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The area painted with backgroundPaint; the page copies sourceRect (the arc's box) into it. */
    public final RectF targetRect = new RectF();
    public final RectF sourceRect = new RectF();

    public FileTransferProgressBarHalfCircle(Context context) {
        this(context, null);
    }

    public FileTransferProgressBarHalfCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * density);
        ringPaint.setColor(0x33ffffff);
        backgroundPaint.setColor(Color.TRANSPARENT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
    }

    /** Clamped to 0-100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        curStyle = PROGRESS_STYLE;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float stroke = arcPaint.getStrokeWidth();
        float radius = Math.min(w / 2f, h) - stroke;
        sourceRect.set(w / 2f - radius, h - radius, w / 2f + radius, h + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (finish) {
            canvas.drawArc(targetRect, 180, 180, true, backgroundPaint);
            canvas.drawArc(sourceRect, 180, 180, false, arcPaint);
        } else {
            canvas.drawArc(sourceRect, 180, 180, false, ringPaint);
            canvas.drawArc(sourceRect, 180, progress * 180f / 100, false, arcPaint);
        }
        float y = getHeight() - textPaint.getTextSize() * 2;
        if (showPercent && !finish) {
            canvas.drawText(progress + "%", getWidth() / 2f, y - textPaint.getTextSize() * 1.5f, textPaint);
        }
        canvas.drawText(title == null ? "" : title, getWidth() / 2f, y, textPaint);
        canvas.drawText(subTitle == null ? "" : subTitle, getWidth() / 2f, y + textPaint.getTextSize() * 1.5f, textPaint);
    }
}
