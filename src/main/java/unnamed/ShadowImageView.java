/*
 * Round image view on a solid-coloured oval background. On API 21 and later the shadow comes from
 * view elevation; below that, ShadowOvalShape draws a radial-gradient ring, the view pads itself
 * by the shadow radius and onMeasure grows its size to fit the ring. Animation start and end are
 * passed on to an optional listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

/**
 * Image view with a circular background that draws its own shadow before Lollipop.
 */

public class ShadowImageView extends ImageView {
    /**
     * Optional; left null, the animation callbacks only run the superclass behaviour.
     */
    public Animation.AnimationListener animationListener;
    /**
     * Shadow width in pixels, 3.5dp, e.g. 7 at density 2.
     */
    public int shadowRadius;

    public ShadowImageView(Context context, int backgroundColor) {
        super(context);
        float density = getContext().getResources().getDisplayMetrics().density;
        // Shadow offset in pixels; at density 2, y is (int) 3.5 = 3.
        int y = (int) (1.75f * density);
        int x = (int) (0.0f * density);
        shadowRadius = (int) (3.5f * density);
        ShapeDrawable drawable;
        // Lollipop and later use elevation instead of a drawn shadow
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, (density * 4.0f));
        } else {
            ShadowOvalShape shadow = new ShadowOvalShape(shadowRadius);
            drawable = new ShapeDrawable(shadow);
            // Software layer so the paint's shadow layer is drawn.
            setLayerType(View.LAYER_TYPE_SOFTWARE, drawable.getPaint());
            drawable.getPaint().setShadowLayer((float) shadowRadius, (float) x, (float) y, 503316480);
            // Padding keeps the image inside the shadow ring.
            setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        }

        drawable.getPaint().setColor(backgroundColor);
        ViewCompat.setBackground(this, drawable);
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(this.getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(this.getAnimation());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before Lollipop the drawn shadow needs extra room around the circle
        if (Build.VERSION.SDK_INT < 21) {
            // Adds the ring on both sides, e.g. measured width 40 with radius 7 becomes 54.
            int width = getMeasuredWidth() + (shadowRadius * 2);
            int height = getMeasuredHeight() + (shadowRadius * 2);
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolours the oval paint instead of replacing the background; any other background type
        // is left as it is.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    /**
     * Oval shape that paints a radial-gradient shadow ring, used below Lollipop
     */
    public class ShadowOvalShape extends OvalShape {
        public RadialGradient gradient;
        public Paint shadowPaint = new Paint();

        public ShadowOvalShape(int shadowRadius) {
            ShadowImageView.this.shadowRadius = shadowRadius;
            // A new shape's rect is still empty, so this first gradient is built for size 0 until
            // onResize rebuilds it.
            updateGradient((int) rect().width());
        }

        public final void updateGradient(int size) {
            // Centred on the shape, with radius shadowRadius, fading from the first colour to
            // transparent and clamped beyond.
            gradient = new RadialGradient((float) (size / 2), (float) (size / 2), (float) shadowRadius, new int[]{1023410176, 0}, null, Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // The gradient circle fills half the view width, then the background circle is drawn
            // on top inset by shadowRadius; both radii come from the width only.
            int viewWidth = ShadowImageView.this.getWidth() / 2;
            int viewHeight = ShadowImageView.this.getHeight() / 2;
            canvas.drawCircle((float) viewWidth, (float) viewHeight, (float) viewWidth, shadowPaint);
            canvas.drawCircle((float) viewWidth, (float) viewHeight, (float) (viewWidth - shadowRadius), paint);
        }

        @Override
        public void onResize(float width, float height) {
            super.onResize(width, height);
            updateGradient((int) width);
        }
    }
}
