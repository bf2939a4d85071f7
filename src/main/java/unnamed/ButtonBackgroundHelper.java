/*
 * Builds and refreshes the layered background of a MaterialButton from the tint, stroke, corner,
 * ripple and inset values held in the fields. createBackgroundDrawable stacks a white rounded
 * fill, tinted through applyTint, under a transparent stroked shape. It then insets that stack and
 * wraps it in a ButtonRippleDrawable together with a third rounded shape. The fields must be set
 * before a build, because each build reads them and replaces the stored shapes.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import com.google.android.material.button.MaterialButton;

public class ButtonBackgroundHelper {
    public static final boolean LOLLIPOP_OR_LATER = (Build.VERSION.SDK_INT >= 21);
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    public final Paint paint = new Paint(1);
    public final MaterialButton button;
    public final Rect tempRect = new Rect();
    public final RectF tempRectF = new RectF();
    public boolean updatingMaterialButtonBackground = false;
    public ColorStateList backgroundTint;
    public PorterDuff.Mode tintMode;
    public ColorStateList strokeColor;
    public int strokeWidth;
    public ColorStateList rippleColor;
    public int cornerRadius;
    public GradientDrawable backgroundGradient;
    public GradientDrawable backgroundShape;
    public GradientDrawable strokeGradient;
    public GradientDrawable strokeShape;
    public GradientDrawable rippleShape;
    public Drawable backgroundInset;
    public Drawable rippleInset;
    public int insetBottom;
    public int insetLeft;
    public int insetTop;
    public int insetRight;

    public ButtonBackgroundHelper(MaterialButton button) {
        this.button = button;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final Drawable createBackgroundDrawable() {
        backgroundShape = new GradientDrawable();
        // The tiny addition keeps the radius above zero, so a cornerRadius of 0 becomes 0.00001.
        backgroundShape.setCornerRadius(cornerRadius + 1e-05F);
        // The white fill is the base that the tint list colors.
        backgroundShape.setColor(Color.WHITE);

        // This must run after backgroundShape is created, because applyTint does nothing while
        // backgroundShape is null.
        applyTint();

        strokeShape = new GradientDrawable();
        strokeShape.setCornerRadius(cornerRadius + 1e-05F);
        strokeShape.setColor(Color.TRANSPARENT);
        strokeShape.setStroke(strokeWidth, strokeColor);

        // Layer order matters: the stroke is drawn after the fill, so it sits on top of it.
        final LayerDrawable ripple = new LayerDrawable(new Drawable[] {
                backgroundShape,strokeShape
        });

        // Shrinks the drawn stack inside the button bounds by the four inset fields, in pixels.
        InsetDrawable rippleBackground =
                new InsetDrawable(ripple, insetLeft, insetTop, insetRight, insetBottom);
        // The ripple gets its own rounded shape with the same radius, so its outline matches the
        // background.
        rippleShape = new GradientDrawable();
        rippleShape.setCornerRadius(cornerRadius + 1e-05F);
        rippleShape.setColor(Color.WHITE);
        return new ButtonRippleDrawable(RippleColors.convert(rippleColor), rippleBackground, rippleShape);
    }

    public final void updateBackground() {
        // On API 21 and above the background is rebuilt only when strokeShape is non-null, as it
        // is after a first createBackgroundDrawable; below 21 the button is just redrawn.
        if (LOLLIPOP_OR_LATER && strokeShape != null) {
            button.setInternalBackground(createBackgroundDrawable());
        } else if (!LOLLIPOP_OR_LATER) {
            button.invalidate();
        }
    }

    public final void applyTint() {
        if (backgroundShape != null) {
            DrawableTint.setTintList(backgroundShape, backgroundTint);
            if (tintMode != null) {
                DrawableTint.setTintMode(backgroundShape, tintMode);
            }
        }
    }
}
