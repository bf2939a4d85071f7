package com.torvonex.videoplayer.subtitle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws picture subtitles (a bitmap made for the video's frame) over the video: the bitmap is
 * scaled like the video into the view, then by the user's frame scale around the bottom centre.
 */
public class SubtitleOverlay extends View {
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Rect source = new Rect();
    public final RectF target = new RectF();
    public Bitmap bitmap;
    public float frameScale = 1f;
    /** The video's size, -1 by -1 when there is no video (the bitmap then fills the view). */
    public int videoWidth = -1;
    public int videoHeight = -1;
    public boolean fadeOut;

    public SubtitleOverlay(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null && this.bitmap != null && fadeOut) {
            animate().alpha(0f).setDuration(300).withEndAction(() -> {
                this.bitmap = null;
                invalidate();
            });
            return;
        } else {
            animate().cancel();
            setAlpha(1f);
        }
        this.bitmap = bitmap;
        invalidate();
    }

    public void setFrameScale(float scale) {
        frameScale = scale > 0 ? scale : 1f;
        invalidate();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        invalidate();
    }

    public void setEnableFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = this.bitmap;
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float frameWidth = videoWidth > 0 ? videoWidth : bitmap.getWidth();
        float frameHeight = videoHeight > 0 ? videoHeight : bitmap.getHeight();
        // The frame fits the view as the video does (letterboxed), then the frame scale applies.
        float scale = Math.min(getWidth() / frameWidth, getHeight() / frameHeight) * frameScale;
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float bottom = (getHeight() + frameHeight * Math.min(getWidth() / frameWidth, getHeight() / frameHeight)) / 2;
        source.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        target.set((getWidth() - width) / 2, bottom - height, (getWidth() + width) / 2, bottom);
        canvas.drawBitmap(bitmap, source, target, paint);
    }
}
