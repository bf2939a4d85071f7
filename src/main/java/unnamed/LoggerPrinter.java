/*
 * Formats a message or object and hands it to every registered LogAdapter that accepts its
 * priority and tag. A tag placed in the thread-local is used by the next message logged on that
 * thread and then cleared.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoggerPrinter {


    /**
     * One-shot tag per thread: logFormat reads and removes it, so it applies to a single message.
     */
    public final ThreadLocal<String> tag = new ThreadLocal<String>();
    public final List<LogAdapter> handlers = new ArrayList<>();


    public void logObject(Object message) {
        final String msg;
        if (message == null) {
            msg = "null";
        } else {
            final Class<?> objClass = message.getClass();
            if (!objClass.isArray()) {
                msg = message.toString();
            } else {
                // Arrays print their contents instead of their identity, e.g. new int[]{1, 2}
                // gives "[1, 2]"; Object arrays use deepToString, so nested arrays are expanded
                // too.
                if (message instanceof boolean[]) {
                    msg = Arrays.toString((boolean[]) message);
                } else if (message instanceof byte[]) {
                    msg = Arrays.toString((byte[]) message);
                } else if (message instanceof char[]) {
                    msg = Arrays.toString((char[]) message);
                } else if (message instanceof short[]) {
                    msg = Arrays.toString((short[]) message);
                } else if (message instanceof int[]) {
                    msg = Arrays.toString((int[]) message);
                } else if (message instanceof long[]) {
                    msg = Arrays.toString((long[]) message);
                } else if (message instanceof float[]) {
                    msg = Arrays.toString((float[]) message);
                } else if (message instanceof double[]) {
                    msg = Arrays.toString((double[]) message);
                } else if (message instanceof Object[]) {
                    msg = Arrays.deepToString((Object[]) message);
                } else {
                    msg = "Couldn't find a correct type for the object";
                }
            }
        }
        // Passed with no arguments, so a percent sign in the text is not treated as a format
        // directive.
        logFormat(Log.DEBUG, null, msg);
    }

    public synchronized final void logFormat(int priority, Throwable ex, String comment, Object... args) {

        String tag = this.tag.get();
        if (tag != null) {
            this.tag.remove();
        }

        StringBuilder builder = new StringBuilder();
        // With arguments, the comment is a format string, e.g. ("%d items", 3) gives "3 items".
        builder.append(args == null || args.length == 0 ? comment : String.format(comment, args));

        write(priority, tag, builder.toString(), ex);

    }

    public synchronized void write(int priority, String tag, String msg, Throwable ex) {
        if (ex != null && msg != null) {
            // A throwable's stack trace follows the text after " : ", or stands alone when there
            // is no text.
            msg = msg + " : " + Log.getStackTraceString(ex);
        } else if (ex != null && msg == null) {
            msg = Log.getStackTraceString(ex);
        }

        if (msg == null || msg.length() == 0) {

            msg = "Empty/NULL log message";

        }

        for (LogAdapter handler : handlers) {

            // Each adapter filters on its own, so one message can reach some adapters and not
            // others.
            if (!handler.isLoggable(priority, tag)) {
                continue;
            }

            handler.log(priority, tag, msg);

        }
    }
}
