/*
 * Linearly interpolates between values spaced at equal steps across 0..1; it needs at least two
 * values.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class PiecewiseInterpolator implements Interpolator
{
	public final float[] values;

	public final float step;

	public PiecewiseInterpolator(float[] values) {
		this.values = values;
		this.step = 1.0f / (values.length - 1);
	}

	@Override
	public float getInterpolation(float input) {
		// Inputs at or past either end return 0 and 1 themselves, not values[0] or the last value.
		if (input >= 1.0f)
			return 1.0f;

		if (input <= 0.0f)
			return 0.0f;

		// Example with five values (step 0.25): input 0.6 gives index 2 and t = (0.6 - 0.5) / 0.25
		// = 0.4, so the result lies 40% of the way from values[2] to values[3].
		int ceil  = (int) ((values.length - 1) * input);
		int floor = Math.min(ceil, values.length - 2);
		float t = (input - floor * step) / step;
		return (values[floor + 1] - values[floor]) * t + values[floor];
	}
}
