package unnamed;

import android.net.Uri;
import android.util.Log;

import com.torvonex.text.NativeString;

/** Subtitle track factory. */
public class SubtitleFactory {

  /** Create subtitle track. */
  public static SubtitleTrack[] create(Uri uri, String format, NativeString params, PlayerControl ps) {
    // A single PGSSub track is built only when params is null; otherwise, or if construction
    // throws, null is returned.
    if (params == null) {
      try {
        return new SubtitleTrack[]{new FFSubtitleTrack(uri, "PGSSub", params, ps)};
      } catch (Exception e) {
        Log.w("MX.Subtitle", "", e);
      }
    }

    return null;
  }
}
