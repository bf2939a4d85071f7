/*
 * Clips an ImageView's drawing to a rounded outline whose corner radius and choice of corners come
 * from XML attributes. The constructor reads radius and orientation, onLayout records the view
 * size, and onDraw builds a Path from that size and clips the canvas before ImageView draws. When
 * both sides are at least two radii long, every corner is rounded. When only one side is,
 * orientation picks which pair of corners is rounded.
 */
package com.torvonex.videoplayer.mxtransfer.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torvonex.videoplayer.prr.R;

@SuppressLint("AppCompatCustomView")
public class RoundAngleImageView extends ImageView {

    /**
     * Picks the corner pair when only one side reaches 2 × radius: 2 rounds the top and 4 the
     * bottom when only the width fits, 1 the left and 3 the right when only the height fits; other
     * values leave the path empty.
     */
    public int orientation;
    /**
     * Created on first use and reset on each draw, so one Path serves every redraw of the view.
     */
    public Path clipPath;
    public int radius;

    public RoundAngleImageView(Context context){
        this(context,null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //API 18以下关闭硬件加速
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.RoundAngleImageView);
        // Defaults to 0, and then the first branch of onDraw always applies with a plain
        // rectangular outline.
        radius = array.getDimensionPixelOffset(R.styleable.RoundAngleImageView_radius,0);
        orientation = array.getInt(R.styleable.RoundAngleImageView_round_angle_orientation,0);
        array.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each corner is a quadratic curve whose control point is the corner itself. A 200×100
        // view with radius 30 takes this branch, while radius 60 fails the height test (100 < 120)
        // and moves on to the next one.
        if (viewWidth >= 2 * radius && viewHeight >= 2 * radius) {
            if (clipPath == null) {
                clipPath = new Path();
            }
            clipPath.reset();
            clipPath.moveTo(radius, 0);
            clipPath.lineTo(viewWidth - radius, 0);
            clipPath.quadTo(viewWidth, 0, viewWidth, radius);
            clipPath.lineTo(viewWidth, viewHeight - radius);
            clipPath.quadTo(viewWidth, viewHeight, viewWidth - radius, viewHeight);
            clipPath.lineTo(radius, viewHeight);
            clipPath.quadTo(0, viewHeight, 0, viewHeight - radius);
            clipPath.lineTo(0, radius);
            clipPath.quadTo(0, 0, radius, 0);
            canvas.clipPath(clipPath);
        } else if (viewWidth >= 2 * radius) {
            if (clipPath == null) {
                clipPath = new Path();
            }
            clipPath.reset();
            if (orientation == 2) {
                clipPath.moveTo(radius, 0);
                clipPath.lineTo(viewWidth - radius, 0);
                clipPath.quadTo(viewWidth, 0, viewWidth, radius);
                clipPath.lineTo(viewWidth, viewHeight);
                clipPath.lineTo(0, viewHeight);
                clipPath.lineTo(0, radius);
                clipPath.quadTo(0, 0, radius, 0);
            } else if (orientation == 4) {
                clipPath.moveTo(0, 0);
                clipPath.lineTo(viewWidth, 0);
                clipPath.lineTo(viewWidth, viewHeight - radius);
                clipPath.quadTo(viewWidth, viewHeight, viewWidth - radius, viewHeight);
                clipPath.lineTo(radius, viewHeight);
                clipPath.quadTo(0, viewHeight, 0, viewHeight - radius);
                clipPath.lineTo(0, 0);
            }
            // An orientation that matches neither case leaves the path empty after reset, and
            // clipping to an empty path would hide the whole image, so the clip is skipped.
            if (!clipPath.isEmpty()) {
                canvas.clipPath(clipPath);
            }
        } else if (viewHeight >= 2 * radius) {
            if (clipPath == null) {
                clipPath = new Path();
            }
            clipPath.reset();
            if (orientation == 1) {
                clipPath.moveTo(radius, 0);
                clipPath.lineTo(viewWidth, 0);
                clipPath.lineTo(viewWidth, viewHeight);
                clipPath.lineTo(radius, viewHeight);
                clipPath.quadTo(0, viewHeight, 0, viewHeight - radius);
                clipPath.lineTo(0, radius);
                clipPath.quadTo(0, 0, radius, 0);
            } else if (orientation == 3) {
                clipPath.moveTo(0, 0);
                clipPath.lineTo(viewWidth - radius, 0);
                clipPath.quadTo(viewWidth, 0, viewWidth, radius);
                clipPath.lineTo(viewWidth, viewHeight - radius);
                clipPath.quadTo(viewWidth, viewHeight, viewWidth - radius, viewHeight);
                clipPath.lineTo(0, viewHeight);
                clipPath.lineTo(0, 0);
            }
            if (!clipPath.isEmpty()) {
                canvas.clipPath(clipPath);
            }
        }
        // Runs after the clip so the image lands inside it; when neither side reaches 2 × radius,
        // nothing is clipped.
        super.onDraw(canvas);
    }

    /**
     * Both stay 0 until the first onLayout, so with a nonzero radius any earlier onDraw clips
     * nothing.
     */
    public int viewWidth;
    public int viewHeight;
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
