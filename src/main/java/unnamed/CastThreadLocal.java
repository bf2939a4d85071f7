package unnamed;

import com.google.android.gms.internal.cast.zzfc;

/**
 * Gives each thread its own {@link zzfc} instance.
 */
public final class CastThreadLocal extends ThreadLocal {
  @Override
  public final Object initialValue() {
    return new zzfc();
  }
}
