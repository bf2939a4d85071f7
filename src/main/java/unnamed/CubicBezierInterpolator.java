package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

/**
 * A simple cubic Bézier interpolator that approximates the curve defined by the control points
 * with a piecewise-linear curve sampled along its length.
 */
public class CubicBezierInterpolator implements Interpolator {
    /**
     * Parallel arrays of curve points ordered by arc length. The binary search needs xValues never
     * to decrease, which holds when both control x values lie in [0, 1].
     */
    public final float[] xValues;
    public final float[] yValues;

    /**
     * Initializes a new CubicBezierInterpolator with the two inner control points of a Bézier
     * curve from (0, 0) to (1, 1).
     */
    public CubicBezierInterpolator(float p1x, float p1y, float p2x, float p2y) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(p1x, p1y, p2x, p2y, 1, 1);

        PathMeasure pathMeasure = new PathMeasure(path, false /* forceClosed */);
        float pathLength = pathMeasure.getLength();
        // One sample per 0.002 of arc length. The path is at least the straight diagonal, about
        // 1.414 long, so this gives at least 708 points and numPoints - 1 is never zero.
        int numPoints = (int) (pathLength / 0.002f) + 1;

        xValues = new float[numPoints];
        yValues = new float[numPoints];

        float[] position = new float[2];
        for (int i = 0; i < numPoints; ++i) {
            // Samples are evenly spaced by distance, not by curve parameter. The last one lands
            // exactly on (1, 1).
            float distance = (i * pathLength) / (numPoints - 1);
            pathMeasure.getPosTan(distance, /* pos= */ position, /* tan= */ null);

            xValues[i] = position[0];
            yValues[i] = position[1];
        }
    }

    @Override
    public float getInterpolation(float v) {
        // Inputs outside [0, 1] are clamped to the curve's end values.
        if (v <= 0f) {
            return 0;
        } else if (v >= 1) {
            return 1;
        }

        int startIndex = 0;
        int endIndex = xValues.length - 1;

        // Keeps xValues[startIndex] <= v < xValues[endIndex] until the two indices are adjacent.
        while (endIndex - startIndex > 1) {
            int midIndex = (startIndex + endIndex) / 2;
            if (v < xValues[midIndex]) {
                endIndex = midIndex;
            } else {
                startIndex = midIndex;
            }
        }

        float xRange = xValues[endIndex] - xValues[startIndex];
        // Two samples share an x value on a vertical stretch, so dividing by xRange would fail
        // there.
        if (xRange == 0) {
            return yValues[startIndex];
        }

        float tInRange = v - xValues[startIndex];
        float fraction = tInRange / xRange;

        float startY = yValues[startIndex];
        float endY = yValues[endIndex];

        return startY + (fraction * (endY - startY));
    }
}
