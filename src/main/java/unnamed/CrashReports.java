package unnamed;

import android.util.Log;

import com.torvonex.videoplayer.L;

/**
 * Records errors the app recovered from, with the media path handled last.
 */
public final class CrashReports {

    private CrashReports() {
    }

    public static void record(Throwable t) {
        Log.e("MX.CrashReports", "Recorded (last path: " + L.instance().lastPath + ")", t);
        Analytics.logException(t);
    }
}
