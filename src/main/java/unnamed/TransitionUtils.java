/*
 * Helpers for view transitions. createSnapshot draws a view into a bitmap held by a new ImageView,
 * laid out where the view sits in the scene root's coordinates. mergeAnimators combines two
 * possibly null animators, and MatrixEvaluator blends matrices element by element. The API-level
 * flags choose between overlay handling and Picture-based drawing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class TransitionUtils {
    public static final boolean isApi18OrLater = (Build.VERSION.SDK_INT >= 18);
    public static final boolean isApi19OrLater = (Build.VERSION.SDK_INT >= 19);
    public static final boolean isApi28OrLater = (Build.VERSION.SDK_INT >= 28);

    /**
     * Builds a matrix from the view's local space to sceneRoot's, first undoing the scroll of the
     * third argument; the mapped and rounded bounds give the ImageView's layout box.
     */
    public static View createSnapshot(ViewGroup sceneRoot, View view, View matrix) {
        Matrix m = new Matrix();
        m.setTranslate((float) (-matrix.getScrollX()), (float) (-matrix.getScrollY()));
        view.transformMatrixToGlobal(m);
        sceneRoot.transformMatrixToLocal(m);
        RectF bounds = new RectF(0.0f, 0.0f, (float) view.getWidth(), (float) view.getHeight());
        m.mapRect(bounds);
        int left = Math.round(bounds.left);
        int top = Math.round(bounds.top);
        int right = Math.round(bounds.right);
        int bottom = Math.round(bounds.bottom);
        ImageView image = new ImageView(view.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = null;
        boolean removeParentOverlay = false;
        boolean addViewToParent = false;
        // removeParentOverlay is true for a detached view, and addViewToParent is true when the
        // scene root is attached.
        if (isApi19OrLater) {
            removeParentOverlay = !view.isAttachedToWindow();
            if (sceneRoot != null) {
                addViewToParent = sceneRoot.isAttachedToWindow();
            }
        }
        // A detached view is drawn through the scene root's overlay; nothing is drawn if the root is detached too.
        if (!isApi18OrLater || !removeParentOverlay || addViewToParent) {
            ViewGroup parent = null;
            int parentIndex = 0;
            // A detached view is moved into the root's overlay only while it is drawn, and
            // afterwards it is put back into its parent at its old index.
            if (isApi18OrLater && removeParentOverlay) {
                parent = (ViewGroup) view.getParent();
                parentIndex = parent.indexOfChild(view);
                sceneRoot.getOverlay().add(view);
            }
            int bitmapWidth = Math.round(bounds.width());
            int bitmapHeight = Math.round(bounds.height());
            if (bitmapWidth > 0 && bitmapHeight > 0) {
                // Caps the bitmap at 1048576 pixels, e.g. 2048x1024 gives scale 0.5 and a 1024x512
                // bitmap, while smaller views keep scale 1.
                float scale = Math.min(((float) 1) * 1, 1048576.0f / ((float) (bitmapWidth * bitmapHeight)));
                bitmapWidth = Math.round(((float) bitmapWidth) * scale);
                bitmapHeight = Math.round(((float) bitmapHeight) * scale);
                // Post-operations shift the bounds' origin to 0,0 and then shrink the drawing to
                // match the reduced bitmap.
                m.postTranslate(-bounds.left, -bounds.top);
                m.postScale(scale, scale);
                if (isApi28OrLater) {
                    // From API 28 the view is recorded into a Picture that is turned into a
                    // bitmap; older levels draw straight into an ARGB_8888 bitmap.
                    Picture picture = new Picture();
                    Canvas picCanvas = picture.beginRecording(bitmapWidth, bitmapHeight);
                    picCanvas.concat(m);
                    view.draw(picCanvas);
                    picture.endRecording();
                    bitmap = Bitmap.createBitmap(picture);
                } else {
                    bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    Canvas bitmapCanvas = new Canvas(bitmap);
                    bitmapCanvas.concat(m);
                    view.draw(bitmapCanvas);
                }
            }
            if (isApi18OrLater && removeParentOverlay) {
                sceneRoot.getOverlay().remove(view);
                parent.addView(view, parentIndex);
            }
        }
        // With a zero-sized view no bitmap exists, and the ImageView stays empty but is still laid
        // out.
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
        // Measured exactly to the rounded bounds and laid out at them, so the snapshot covers the
        // view's spot.
        image.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
        image.layout(left, top, right, bottom);
        return image;
    }

    public static Animator mergeAnimators(Animator animator1, Animator animator2) {
        // Returns whichever animator is non-null, null when both are, and an AnimatorSet that
        // plays both together otherwise.
        if (animator1 == null) {
            return animator2;
        }
        if (animator2 == null) {
            return animator1;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{animator1, animator2});
        return animatorSet;
    }

    /**
     * Reuses its arrays and tempMatrix, so every call returns the same Matrix object, overwritten
     * by the next call.
     */
    public static class MatrixEvaluator implements TypeEvaluator {
        public final float[] startValues = new float[9];
        public final float[] endValues = new float[9];
        public final Matrix tempMatrix = new Matrix();

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            Matrix startMatrix = (Matrix) startValue;
            Matrix endMatrix = (Matrix) endValue;
            startMatrix.getValues(this.startValues);
            endMatrix.getValues(this.endValues);
            for (int i = 0; i < 9; i++) {
                // Linear blend per element, written back into endValues, e.g. fraction 0.25 from
                // scale 1 to 3 gives 1.5.
                this.endValues[i] = this.startValues[i] + ((this.endValues[i] - this.startValues[i]) * fraction);
            }
            this.tempMatrix.setValues(this.endValues);
            return this.tempMatrix;
        }
    }
}
