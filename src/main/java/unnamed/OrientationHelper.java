/*
 * Abstract base for per-axis helpers of a RecyclerView layout manager; createHelper picks the
 * horizontal or vertical subclass from an orientation number. Subclasses implement the lettered
 * methods, and getTotalSpaceChange compares g() with the stored lastMargin.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Orientation-specific size and position helper for a layout manager.
 */
public abstract class OrientationHelper {

    private static final int INVALID_SIZE = Integer.MIN_VALUE;

    public final RecyclerView.l layoutManager;

    /**
     * Stays at the Integer.MIN_VALUE sentinel until set, which getTotalSpaceChange treats as no
     * change.
     */
    public int lastMargin = INVALID_SIZE;

    public final Rect canvasRect = new Rect();

    public abstract int a();

    public abstract int a(View view);

    public abstract void a(int amount);

    public abstract int b();

    public abstract int b(View view);

    public abstract int c();

    public abstract int c(View view);

    public abstract int d();

    public abstract int d(View view);

    public abstract int e();

    public abstract int e(View view);

    public abstract int f();

    public abstract int f(View view);

    public abstract int g();

    /**
     * 0 yields the horizontal helper and 1 the vertical; any other value throws
     * IllegalArgumentException.
     */
    public static OrientationHelper createHelper(RecyclerView.l layoutManager, int orientation) {
        switch (orientation) {
            case 0:
                return new HorizontalOrientationHelper(layoutManager);
            case 1:
                return new VerticalOrientationHelper(layoutManager);
        }
        throw new IllegalArgumentException("invalid orientation");
    }

    public OrientationHelper(RecyclerView.l layoutManager, HorizontalOrientationHelper unused) {
        this.layoutManager = layoutManager;
    }

    public int getTotalSpaceChange() {
        // Example: lastMargin 100 and g() returning 140 give 40.
        return INVALID_SIZE == lastMargin ? 0 : g() - lastMargin;
    }

}
