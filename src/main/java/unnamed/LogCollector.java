package unnamed;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;

/**
 * The files an error report is put together from, in the app's cache folder, and the system
 * summary that goes with it. The listener is the dialog that asked for the report.
 */
public class LogCollector {

    /** The dialog a collector works for. */
    public interface Listener {
    }

    public final Activity activity;
    public final Listener listener;
    public final File logFile;
    public final File compressedLogFile;
    public final File buildPropFile;
    public final File ffplayerInfoFile;
    public final File extraFile;

    public LogCollector(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        File dir = new File(activity.getCacheDir(), "report");
        dir.mkdirs();
        logFile = new File(dir, "log.txt");
        compressedLogFile = new File(dir, "log.txt.gz");
        buildPropFile = new File(dir, "build.prop");
        ffplayerInfoFile = new File(dir, "ffplayer.txt");
        extraFile = new File(dir, "settings.txt");
    }

    /**
     * Device, system and app version, one per line. For a mail body (forMail) it starts with a
     * blank line so the user can write above it.
     */
    public String getSysInfo(boolean forMail) {
        StringBuilder sb = new StringBuilder();
        if (forMail) {
            sb.append("\n\n----\n");
        }
        sb.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(" (").append(Build.DEVICE).append(")\n");
        sb.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("CPU ABI: ").append(Build.CPU_ABI).append('\n');
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        sb.append("Screen: ").append(dm.widthPixels).append('x').append(dm.heightPixels)
                .append(' ').append(dm.densityDpi).append("dpi\n");
        sb.append("Locale: ").append(Locale.getDefault()).append('\n');
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            sb.append("App: ").append(activity.getPackageName()).append(' ').append(info.versionName)
                    .append(" (").append(info.versionCode).append(")\n");
        } catch (PackageManager.NameNotFoundException e) {
            sb.append("App: ").append(activity.getPackageName()).append('\n');
        }
        return sb.toString();
    }
}
