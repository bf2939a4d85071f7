package unnamed;

import android.util.Log;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The app's debug log. Each method takes either (format, args...) or (tag, format, args...):
 * a first string without a '%' followed by a string is a tag.
 */
public final class DebugLog {

    private static final String TAG = "Player";
    /** Tags whose debug output is dropped. */
    public static final Set<String> mutedTags = new HashSet<>();

    private DebugLog() {
    }

    public static boolean isMuted(String tag) {
        return mutedTags.contains(tag);
    }

    public static void d(String first, Object... args) {
        print(Log.DEBUG, first, args);
    }

    public static void debug(String first, Object... args) {
        print(Log.DEBUG, first, args);
    }

    public static void debugFormat(String format, Object[] args) {
        print(Log.DEBUG, format, args);
    }

    public static void log(String first, Object... args) {
        print(Log.DEBUG, first, args);
    }

    public static void w(String first, Object... args) {
        print(Log.WARN, first, args);
    }

    public static void e(String first, Object... args) {
        print(Log.ERROR, first, args);
    }

    private static void print(int priority, String first, Object[] args) {
        String tag = TAG;
        String format = first;
        if (first != null && first.indexOf('%') < 0 && args.length > 0 && args[0] instanceof String) {
            tag = first;
            format = (String) args[0];
            Object[] rest = new Object[args.length - 1];
            System.arraycopy(args, 1, rest, 0, rest.length);
            args = rest;
        }
        if (priority < Log.WARN && isMuted(tag)) {
            return;
        }
        String message;
        try {
            message = args.length == 0 ? String.valueOf(format) : String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            message = String.valueOf(format);
        }
        Log.println(priority, tag, message);
    }
}
