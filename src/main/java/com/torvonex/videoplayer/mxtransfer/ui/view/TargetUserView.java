/*
 * Draws a filled circle shaded top to bottom from outerColor to innerColor, whose radius can grow
 * with an offset. An animation can also blow the view up and fade it out. The constructor takes
 * default colors from the current skin and lets XML attributes override them; updateRadius and
 * resetRadius change the radius and redraw. onDraw rebuilds the gradient from the current size
 * each time. startAnimation scales the view to five times its size and to zero alpha over 200 ms,
 * attaching an end listener only when setScaleAnimationListener has supplied one.
 */
package com.torvonex.videoplayer.mxtransfer.ui.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AnimatorEndListener;
import unnamed.ColorRes;
import com.torvonex.videoplayer.prr.R;
import unnamed.IconIdResolver;

public class TargetUserView extends View {

    public int textColor;
    public String text;
    public int innerColor;
    public int outerColor;
    public float defaultTextSize;
    public float textSize;
    /**
     * radius starts at maxRadius and is never set below it: updateRadius only adds to it and
     * resetRadius restores it.
     */
    public int maxRadius;
    public int radius;
    public ScaleListener scaleListener;

    /**
     * 控制动画
     */
    public void startAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 5f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 5f),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        if (scaleListener != null)
            animator.addListener(new AnimatorEndListener(this));
        animator.setDuration(200);
        animator.start();
    }

    public void resetRadius() {
        radius = maxRadius;
        textSize = defaultTextSize;
        invalidate();
    }

    public interface ScaleListener {
        void onScaleEnd();
    }

    public boolean pulsing;

    public Paint fillPaint;
    public Paint textPaint;

    public LinearGradient gradient;

    public TargetUserView(Context context) {
        this(context, null);
    }

    public TargetUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TargetUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        innerColor = IconIdResolver.getInstance().getSkin().getColor(context, R.color.mxskin__action_user_inner__light);
        outerColor = IconIdResolver.getInstance().getSkin().getColor(context, R.color.mxskin__action_user_outer__light);
        textColor = IconIdResolver.getInstance().getSkin().getColor(context, R.color.mxskin__action_user_text__light);
        // Both text sizes start from the sp_16 dimension; an XML text size then replaces only
        // textSize, which leaves defaultTextSize for resetRadius.
        textSize = defaultTextSize = context.getResources().getDimension(R.dimen.sp_16);
        radius = maxRadius = (int) context.getResources().getDimension(R.dimen.dp_49);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TargetUserView);
        // Each attribute falls back to the skin color read above when XML leaves it out.
        innerColor = array.getColor(R.styleable.TargetUserView_inner_color, innerColor);
        outerColor = array.getColor(R.styleable.TargetUserView_outer_color, outerColor);
        textColor = array.getColor(R.styleable.TargetUserView_view_text_color, textColor);
        text = array.getString(R.styleable.TargetUserView_view_text);
        textSize = array.getDimension(R.styleable.TargetUserView_view_text_size, defaultTextSize);
        array.recycle();
        //画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        //文字画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    //按偏移量放大半径
    public void updateRadius(int r) {
        // The radius grows with the square of the offset's magnitude: 10 or −10 gives maxRadius +
        // 0.1 × 100 = maxRadius + 10. textSize receives the same value, truncated to a whole
        // number.
        int subing = Math.abs(r);
        radius = (int) (maxRadius + 0.1 * (subing * subing));
        textSize = (int) (maxRadius + 0.1 * (subing * subing));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mViewHeight = getHeight();
        int mViewWidth = getWidth();
        // The gradient spans the view's full height, so a circle narrower than the view is tall
        // shows only the middle band of the gradient.
        gradient = new LinearGradient(mViewWidth/2,0,mViewWidth/2,mViewHeight,outerColor,innerColor, Shader.TileMode.CLAMP);
        fillPaint.setShader(gradient);
        canvas.drawCircle(mViewWidth / 2, mViewHeight / 2, radius, fillPaint);
    }

    public void setScaleAnimationListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }
}
