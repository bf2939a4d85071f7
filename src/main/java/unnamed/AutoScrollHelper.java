/*
 * Scrolls a list automatically while a touch is held near one of its edges. onTouch turns the
 * touch position into per-axis velocities through computeTargetVelocity and computeEdgeValue, and
 * stores them in the shared ScrollState. When canScrollList says the list can move, onTouch starts
 * ScrollRunnable, which reposts itself every animation frame. The runnable ramps speed up over
 * rampUpDuration, and after updateScrollState is called on lift or cancel it ramps speed down.
 * Both canScrollList and the runnable cast the helper to ListViewWrapper, so any other subclass
 * fails there, and nothing happens until enabled is set to true.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

public abstract class AutoScrollHelper implements View.OnTouchListener {
    /**
     * Shared by every instance and used as the default delay before the first scroll after a fresh
     * touch-down.
     */
    public static final int tapTimeout = ViewConfiguration.getTapTimeout();
    public final View targetView;

    /**
     * Created on the first start and reused afterwards.
     */
    public Runnable scrollRunnable;
    public boolean active;
    /**
     * True between starting a scroll and the runnable's first run. That first run uses it to reset
     * the ScrollState timing, and updateScrollState uses it to cancel a start that never ran.
     */
    public boolean animating;
    /**
     * Selects the curve in computeEdgeValue. Types 0 and 1 ramp linearly inside the edge band, and
     * type 1 also keeps full strength outside the view while active. Type 2 responds only outside
     * the view.
     */
    public int edgeType;
    /**
     * Per-axis arrays, where index 0 is x and index 1 is y. minVelocity is the edge band as a
     * fraction of the view, capped in pixels by maxVelocity. maxVelocityDelta scales the target
     * size into a speed in pixels per millisecond, which is then clamped between minVelocityDelta
     * and maxVelocityRate.
     */
    public float[] maxVelocity;
    public float[] minVelocity;
    public float[] maxVelocityDelta;
    public float[] minVelocityDelta;
    public float[] maxVelocityRate;
    /**
     * Delay in milliseconds before the first run after a touch-down; at zero or below the runnable
     * runs at once.
     */
    public int deltaTimeout;
    /**
     * Starts false, so onTouch ignores every event until it is set.
     */
    public boolean enabled;
    /**
     * Set on touch-down so that the first scrolling frame sends the target a single cancel event.
     */
    public boolean sentCancel;
    /**
     * False only between a touch-down and the next start; once it is set, later starts skip the
     * deltaTimeout wait.
     */
    public boolean needsReset;
    public final ScrollState scrollState = new ScrollState();
    /**
     * With the default factor this maps x to x squared, so a touch halfway into the edge band
     * yields a quarter of the strength.
     */
    public final Interpolator interpolator = new AccelerateInterpolator();

    public AutoScrollHelper(View target) {
        minVelocity = new float[]{0.0F, 0.0F};
        maxVelocity = new float[]{3.4028235E38F, 3.4028235E38F};
        maxVelocityDelta = new float[]{0.0F, 0.0F};
        minVelocityDelta = new float[]{0.0F, 0.0F};
        maxVelocityRate = new float[]{3.4028235E38F, 3.4028235E38F};
        targetView = target;
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Rounds 1575 dp per second to whole pixels, then divides by 1000 to get pixels per
        // millisecond. At density 2.0 this gives 3150 px, so 3.15 px/ms, which is the upper clamp
        // on speed.
        maxVelocityRate[1] = maxVelocityRate[0] = (int)(1575.0F * density + 0.5F) / 1000.0F;
        // Same conversion for the lower clamp: at density 2.0 it gives 630 px, so 0.63 px/ms.
        minVelocityDelta[1] = minVelocityDelta[0] = (int)(315.0F * density + 0.5F) / 1000.0F;
        edgeType = 1;
        maxVelocity[0] = 3.4028235E38F;
        maxVelocity[1] = 3.4028235E38F;
        // Each edge band is 20% of the touched view's size, for example 200 px of a 1000 px
        // height.
        minVelocity[0] = 0.2F;
        minVelocity[1] = 0.2F;
        // At full strength the speed is 0.001 times the target's size per millisecond before
        // clamping, for example 1.0 px/ms for a 1000 px list.
        maxVelocityDelta[0] = 0.001F;
        maxVelocityDelta[1] = 0.001F;
        deltaTimeout = tapTimeout;
        scrollState.rampUpDuration = 500;
        scrollState.rampDownDuration = 500;
    }

    /**
     * Begins the ramp-down on lift or cancel. If the runnable has not run yet, clearing active
     * makes its first run return without scrolling. Otherwise effectiveRampDown becomes the time
     * since start, clamped to 0..rampDownDuration, and scrollFactor freezes the current curve
     * value. Example: a lift 200 ms after start gives a 200 ms ramp-down and scrollFactor 200/500
     * × 0.5 = 0.2.
     */
    public final void updateScrollState() {
        if (animating) {
            active = false;
        } else {
            ScrollState scrollState = this.scrollState;
            long currentTime = AnimationUtils.currentAnimationTimeMillis();
            int epassed = (int) (currentTime - scrollState.startTime);
            int erd = epassed <= scrollState.rampDownDuration
                    ? (epassed >= 0 ? epassed : 0)
                    : scrollState.rampDownDuration;
            scrollState.effectiveRampDown = erd;
            scrollState.scrollFactor = scrollState.getInterpolatedValue(currentTime);
            scrollState.effectiveStartTime = currentTime;
        }
    }

    public boolean canScrollList() {
        ScrollState s = scrollState;
        // Dividing by its own absolute value gives the sign. A zero velocity gives 0/0, which is
        // NaN and casts to 0, so the method reports that no scroll is possible.
        int direction = (int) (s.velocityY / Math.abs(s.velocityY));
        int horizontalDirection = (int) (s.velocityX / Math.abs(s.velocityX));

        if (direction != 0) {
            ListView listView = ((ListViewWrapper) this).listView;
            int count = listView.getCount();
            boolean canScroll = false;
            // An empty list can never scroll.
            if (count != 0) {
                int childCount = listView.getChildCount();
                int firstPosition = listView.getFirstVisiblePosition();
                if (direction > 0) {
                    // Scrolling down is possible while items lie beyond the last visible child, or
                    // while that child's bottom extends past the list's height.
                    canScroll = firstPosition + childCount < count
                            || listView.getChildAt(childCount - 1).getBottom() > listView.getHeight();
                } else {
                    // Scrolling up is possible while items lie before the first visible one, or
                    // while the first child's top is above zero.
                    canScroll = direction < 0
                            && (firstPosition > 0 || listView.getChildAt(0).getTop() < 0);
                }
            }
            if (canScroll) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always returns false, so the view still handles the touch itself. Down and move recompute
     * the velocities and may start scrolling, up and cancel begin the ramp-down, and other actions
     * are ignored.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!enabled) {
            return false;
        } else {
            switch (event.getActionMasked()) {
                // ACTION_DOWN resets the per-gesture flags and has no break, so it continues into
                // the ACTION_MOVE handling.
                case 0:
                    sentCancel = true;
                    needsReset = false;
                case 2:
                    break;
                // ACTION_UP and ACTION_CANCEL.
                case 1:
                case 3:
                    updateScrollState();
                    return false;
                default:
                    return false;
            }

            // The position is measured within the view that receives touches, but the speed scales
            // with the target's size.
            float dx = computeTargetVelocity(0,
                            event.getX(),
                            view.getWidth(),
                            targetView.getWidth());
            float dy = computeTargetVelocity(1,
                            event.getY(),
                            view.getHeight(),
                            targetView.getHeight());
            ScrollState state = scrollState;
            state.velocityX = dx;
            state.velocityY = dy;
            // Starts only when idle; while already active, the new velocities take effect on the
            // next frame through the shared state.
            if (!active && canScrollList()) {
                if (scrollRunnable == null) {
                    scrollRunnable = new ScrollRunnable();
                }

                active = true;
                animating = true;
                // The first start after a down waits deltaTimeout; later starts in the same
                // gesture run the first frame immediately.
                if (!needsReset && deltaTimeout > 0) {
                    ViewCompat.postOnAnimationDelayed(targetView, scrollRunnable, deltaTimeout);
                } else {
                    scrollRunnable.run();
                }

                needsReset = true;
            }

            return false;
        }
    }

    /**
     * Subtracts the near-edge strength from the far-edge strength, giving a signed value in -1..1
     * that is negative toward the leading edge. That value is interpolated, scaled by
     * maxVelocityDelta × dstSize and clamped with its sign kept. Example: height 1000, y = 50 and
     * a 200 px band give 0 - 0.75 = -0.75, which squares to -0.5625 and, at density 2, clamps to
     * -0.63.
     */
    public final float computeTargetVelocity(int direction, float coordinate, float srcSize, float dstSize) {
        float edge = constrain(minVelocity[direction] * srcSize, 0.0F, maxVelocity[direction]);
        float distance = computeEdgeValue(coordinate, edge);
        float targetVelocity = computeEdgeValue(srcSize - coordinate, edge) - distance;
        float targetVelocityInterpolated;
        float interpolationConstrained;
        if (targetVelocity < 0.0F) {
            targetVelocityInterpolated = -interpolator.getInterpolation(-targetVelocity);
            interpolationConstrained = constrain(targetVelocityInterpolated, -1.0F, 1.0F);
        } else if (!(targetVelocity > 0.0F)) {
            interpolationConstrained = 0.0F;
        } else {
            targetVelocityInterpolated = interpolator.getInterpolation(targetVelocity);
            interpolationConstrained = constrain(targetVelocityInterpolated, -1.0F, 1.0F);
        }

        // Zero means the touch is in neither band, or equally in both. Returning here keeps the
        // minimum-speed clamp from turning it into motion.
        if (interpolationConstrained == 0.0F) {
            return 0.0F;
        } else {
            float deltaC = maxVelocityDelta[direction];
            float deltaD = minVelocityDelta[direction];
            float deltaS = maxVelocityRate[direction];
            float vd = deltaC * dstSize;
            if (interpolationConstrained > 0.0F) {
                return constrain(interpolationConstrained * vd, deltaD, deltaS);
            } else {
                return -constrain(-interpolationConstrained * vd, deltaD, deltaS);
            }
        }
    }

    /**
     * Returns a strength for a distance from one edge. For example, current 50 with edge 200 gives
     * 1 - 50/200 = 0.75, and current 250 gives 0.
     */
    public final float computeEdgeValue(float current, float edge) {
        if (edge == 0.0F) {
            return 0.0F;
        } else {
            switch (edgeType) {
                case 0:
                case 1:
                    if (current < edge) {
                        if (current >= 0.0F) {
                            return 1.0F - current / edge;
                        }

                        // A negative distance means the touch has left the view past this edge;
                        // type 1 keeps full strength there only once scrolling is active.
                        if (active && edgeType == 1) {
                            return 1.0F;
                        }
                    }
                    break;
                case 2:
                    if (current < 0.0F) {
                        // Grows with the distance outside the view, for example 100 px past a 200
                        // px band gives 0.5, with no upper limit here.
                        return current / -edge;
                    }
            }

            return 0.0F;
        }
    }

    /**
     * If min exceeds max, max is returned for values above it, because max is checked first.
     */
    public static float constrain(float value, float min, float max) {
        if (value > max)
            return max;
        if (value < min)
            return min;
        return value;
    }

    /**
     * Timeline of one scroll. startTime opens the ramp-up, and effectiveStartTime stays negative
     * until updateScrollState opens the ramp-down. previousTime is the last frame used for deltas.
     */
    public static class ScrollState {
        public long startTime = Long.MIN_VALUE;
        public long effectiveStartTime = -1L;
        public long previousTime = 0L;
        public int rampUpDuration;
        public int rampDownDuration;
        public float velocityX;
        public float velocityY;
        public float scrollFactor;
        public int effectiveRampDown;
        public int deltaX = 0;
        public int deltaY = 0;

        /**
         * Returns 0 before the start and rises linearly to 0.5 over rampUpDuration. Once the
         * ramp-down has begun, it goes from 1 - scrollFactor to 1 over effectiveRampDown. Example:
         * scrollFactor 0.2, 100 ms into a 200 ms ramp-down, gives 0.8 + 0.5 × 0.2 = 0.9.
         */
        public final float getInterpolatedValue(long time) {
            if (time < startTime) {
                return 0.0F;
            } else if (effectiveStartTime >= 0L && time >= effectiveStartTime) {
                long elapsedSinceDecelerationStart = time - effectiveStartTime;
                float decelerated = (float)elapsedSinceDecelerationStart / (float)effectiveRampDown;
                return 1.0F - scrollFactor + constrain(decelerated, 0.0F, 1.0F) * scrollFactor;
            } else {
                long elapsedSinceAccelerationStart = time - startTime;
                float value = (float) elapsedSinceAccelerationStart
                        / (float) rampUpDuration;
                return constrain(value, 0.0F, 1.0F) * 0.5F;
            }
        }
    }

    /**
     * Runs once per animation frame while active, turning elapsed time and the ramp curve into a
     * pixel delta for the list.
     */
    public class ScrollRunnable implements Runnable {
        @Override
        public void run() {
            if (!active) {
                return;
            }
            // On the first run after a start, the timeline is reset so the ramp-up begins now from
            // zero.
            if (animating) {
                animating = false;
                ScrollState state = scrollState;
                long time = AnimationUtils.currentAnimationTimeMillis();
                state.startTime = time;
                state.effectiveStartTime = -1L;
                state.previousTime = time;
                state.scrollFactor = 0.5F;
                state.deltaX = 0;
                state.deltaY = 0;
            }
            ScrollState s = scrollState;
            // Stops once the ramp-down window has fully elapsed.
            if (s.effectiveStartTime > 0L
                    && AnimationUtils.currentAnimationTimeMillis() > s.effectiveStartTime + s.effectiveRampDown) {
                active = false;
                return;
            }

            if (canScrollList()) {
                // Once per gesture, sends the target an ACTION_CANCEL so that it ends its own
                // handling of the current press.
                if (sentCancel) {
                    sentCancel = false;
                    long now = SystemClock.uptimeMillis();
                    MotionEvent e = MotionEvent.obtain(now, now, 3, 0.0F, 0.0F, 0);

                    targetView.onTouchEvent(e);
                    e.recycle();
                }
                if (s.previousTime == 0L)
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                else {
                    long time = AnimationUtils.currentAnimationTimeMillis();
                    float scrollFactor = s.getInterpolatedValue(time);
                    // The expression 4f − 4f² is 0 at f = 0 and at f = 1, and it peaks at 1 when f
                    // = 0.5. So the speed climbs during the ramp-up and falls during the
                    // ramp-down; for f = 0.9 it gives 3.6 − 3.24 = 0.36.
                    float interpolatedValue = scrollFactor * 4.0F + -4.0F * scrollFactor * scrollFactor;
                    long deltaTime = time - s.previousTime;
                    s.previousTime = time;
                    // Pixels equal elapsed ms × curve factor × velocity; for example 16 ms × 1 ×
                    // 0.63 px/ms is 10.08, which truncates to 10.
                    float distance = deltaTime * interpolatedValue;
                    s.deltaX = (int) (distance * s.velocityX);
                    s.deltaY = (int) (distance * s.velocityY);
                    ListViewWrapper scroller = (ListViewWrapper) AutoScrollHelper.this;

                    ListView listView = scroller.listView;
                    int deltaY = s.deltaY;

                    // Android versions before KitKat lack scrollListBy, so the first visible item
                    // is moved up by the delta instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        listView.scrollListBy(deltaY);
                    } else {
                        int firstPosition = listView.getFirstVisiblePosition();
                        if (firstPosition != - 1) {
                            View firstView = listView.getChildAt(0);
                            if (firstView != null) {
                                listView.setSelectionFromTop(firstPosition, firstView.getTop() - deltaY);
                            }
                        }
                    }

                    ViewCompat.postOnAnimation(targetView, this);
                }
            } else {
                // The list cannot move further in this direction, so scrolling stops and a later
                // touch may start it again.
                active = false;
            }
        }
    }
}
