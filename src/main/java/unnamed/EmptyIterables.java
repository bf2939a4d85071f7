/*
 * Exposes two shared static instances, an iterator and an iterable, built from the measurement
 * library's zzhl and zzho classes.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzhl;
import com.google.android.gms.internal.measurement.zzho;

import java.util.Iterator;

public final class EmptyIterables {
    public static final Iterator<Object> EMPTY_ITERATOR = new zzhl();
    public static final Iterable<Object> EMPTY_ITERABLE = new zzho();
}
