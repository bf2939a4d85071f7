/*
 * Holds a width, height, radius and Paint as public mutable fields.
 */
package unnamed;

import android.graphics.Paint;

import com.google.android.gms.internal.cast.zzr;

public final class Indicator {

    public int width;
    public int height;
    public float radius;
    public Paint paint;

    public Indicator(zzr parent) {
    }
}
