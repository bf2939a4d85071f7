package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * This evaluator can be used to perform type interpolation between <code>Rect</code> values.
 */
public class RectEvaluator implements TypeEvaluator {

  /**
   * When null, a new Rect is returned on every evaluate call. When non-null,
   * mRect is mutated and returned on every evaluate.
   */
  public Rect mRect;

  /**
   * Construct a RectEvaluator that returns a new Rect on every evaluate call.
   * To avoid creating an object for each evaluate call,
   * {@link #RectEvaluator(Rect)} should be used whenever possible.
   */
  public RectEvaluator() {}

  /**
   * Construct a RectEvaluator that modifies and returns <code>reuseRect</code>
   * in {@link #evaluate(float, Object, Object)} calls. Using this constructor
   * will prevent the component from creating a new Rect instance on each
   * evaluate call but the client should be aware that they should not keep
   * a reference on the returned instance since it will be changed afterward.
   * When the client is not aware of such side effects, using {@link #RectEvaluator()}
   * should be preferred.
   *
   * @param reuseRect The Rect instance that was used by previous evaluations. This
   * instance may be mutated and returned by this evaluator in response to
   * {@link #evaluate(float, Object, Object)}.
   */
  public RectEvaluator(Rect reuseRect) {
    mRect = reuseRect;
  }
  /**
   * This function returns the result of linearly interpolating the start and
   * end Rect values, with <code>fraction</code> representing the proportion
   * between the start and end values. The calculation is a simple parametric
   * calculation applied to top, left, right, and bottom values independently on
   * Rect.
   *
   * @param fraction   The fraction from the starting to the ending values
   * @param startValue The start Rect
   * @param endValue   the end Rect
   * @return A linear interpolation between the start and end values, given the
   *         <code>fraction</code> parameter.
   */
  @Override
  public Object evaluate(float fraction, Object startValue, Object endValue) {
    // Both values must be Rect. A null start or end throws NullPointerException.
    Rect start = (Rect) startValue;
    Rect end = (Rect) endValue;
    // The int cast truncates toward zero, so rounding depends on direction. For left 0 to 10 at
    // fraction 0.55 the result is 0 + (int)5.5 = 5. For left 10 to 0 it is 10 + (int)(-5.5) = 5. A
    // fraction outside 0..1 extrapolates past the ends.
    int left = start.left + (int)((end.left - start.left) * fraction);
    int top = start.top + (int)((end.top - start.top) * fraction);
    int right = start.right + (int)((end.right - start.right) * fraction);
    int bottom = start.bottom + (int)((end.bottom - start.bottom) * fraction);
    if (mRect == null) {
      return new Rect(left, top, right, bottom);
    } else {
      mRect.set(left, top, right, bottom);
      return mRect;
    }
  }
}
