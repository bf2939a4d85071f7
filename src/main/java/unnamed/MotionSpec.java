/*
 * Holds animation timings keyed by property name and built from animator resources.
 * createFromAttribute resolves a resource id from a TypedArray, and createFromResource inflates
 * it. createFromAnimators turns each ObjectAnimator into a MotionTiming with its delay, duration,
 * interpolator and repeat settings. equals and hashCode depend only on the timings map.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class MotionSpec {

    public final SimpleMap<String, MotionTiming> timings = new SimpleMap<>();

    /**
     * An unknown property throws IllegalArgumentException instead of returning null.
     */
    public MotionTiming getTiming(String propertyName) {
        if (this.timings.get(propertyName) != null) {
            return (MotionTiming) this.timings.get(propertyName);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass never equals a MotionSpec.
        if (o == null || MotionSpec.class != o.getClass()) {
            return false;
        }
        return this.timings.equals(((MotionSpec) o).timings);
    }

    @Override
    public int hashCode() {
        return this.timings.hashCode();
    }

    @Override
    public String toString() {
        return "\n" + MotionSpec.class.getName() + '{' + Integer.toHexString(System.identityHashCode(this)) + " timings: " + this.timings + "}\n";
    }

    public static MotionSpec createFromAttribute(Context context, TypedArray attributes, int index) {
        // Returns null when the attribute is absent or resolves to id 0.
        if (!attributes.hasValue(index)) {
            return null;
        }
        int id = attributes.getResourceId(index, 0);
        if (id != 0) {
            return createFromResource(context, id);
        }
        return null;
    }

    public static MotionSpec createFromResource(Context context, int id) {
        try {
            Animator animator = AnimatorInflater.loadAnimator(context, id);
            if (animator instanceof AnimatorSet) {
                // Only the direct children are used. A child that is itself an AnimatorSet makes
                // createFromAnimators throw; the catch below logs that and returns null.
                return createFromAnimators(((AnimatorSet) animator).getChildAnimations());
            }
            if (animator != null) {
                ArrayList<Animator> animators = new ArrayList<>();
                animators.add(animator);
                return createFromAnimators(animators);
            }
            return null;
        } catch (Exception e) {
            // Any failure is logged with the id in hex and gives null, so callers must handle a
            // missing spec.
            Log.w("MotionSpec", Strings.newBuilder("Can't load animation resource ID #0x").append(Integer.toHexString(id)).toString(), e);
            return null;
        }
    }

    public static MotionSpec createFromAnimators(List<Animator> animators) {
        MotionSpec motionSpec = new MotionSpec();
        int length = animators.size();
        for (int i = 0; i < length; i++) {
            Animator animator = (Animator) animators.get(i);
            if (animator instanceof ObjectAnimator) {
                ObjectAnimator objectAnimator = (ObjectAnimator) animator;
                String propertyName = objectAnimator.getPropertyName();
                long delay = objectAnimator.getStartDelay();
                long duration = objectAnimator.getDuration();
                TimeInterpolator interpolator = objectAnimator.getInterpolator();
                // The three platform interpolators are replaced by the shared ones from
                // Interpolators, and null counts as accelerate-decelerate. Any other interpolator
                // is kept as it is.
                if ((interpolator instanceof AccelerateDecelerateInterpolator) || interpolator == null) {
                    interpolator = Interpolators.ACCELERATE_DECELERATE;
                } else if (interpolator instanceof AccelerateInterpolator) {
                    interpolator = Interpolators.ACCELERATE;
                } else if (interpolator instanceof DecelerateInterpolator) {
                    interpolator = Interpolators.DECELERATE;
                }
                MotionTiming motionTiming = new MotionTiming(delay, duration, interpolator);
                motionTiming.repeatCount = objectAnimator.getRepeatCount();
                motionTiming.repeatMode = objectAnimator.getRepeatMode();
                motionSpec.timings.put(propertyName, motionTiming);
            } else {
                // Any animator that is not an ObjectAnimator aborts the whole build.
                throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
            }
        }
        return motionSpec;
    }
}
