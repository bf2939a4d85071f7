package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

/**
 * Formats the app's strings.
 */
public final class StringFormatter {

    /**
     * Formats the string resId with args. The string is HTML, so links in it can be followed; with
     * escapeArgs the arguments are taken as plain text, with plain the result is not parsed as HTML.
     */
    public static CharSequence format(Context context, boolean escapeArgs, boolean plain, int resId, String[] args) {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = escapeArgs ? TextUtils.htmlEncode(args[i]) : args[i];
        }
        String text = context.getString(resId, values);
        return plain ? text : Html.fromHtml(text);
    }

    /** The app's string resId formatted with arg. */
    public static String format(int resId, Object arg) {
        return AppContext.getContext().getString(resId, arg);
    }

    /** The app's string resId formatted with a number. */
    public static String formatArgs(int resId, int value) {
        return AppContext.getContext().getString(resId, value);
    }

    /** Appends text[start, end) to out (HtmlTagStripper's copy step). */
    public static void appendRange(StringBuilder out, String text, int start, int end) {
        out.append(text, start, end);
    }

    /** True when both are null or a equals b. */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** True when both strings are null or hold the same text. */
    public static boolean isSame(String a, String b) {
        return isEqual(a, b);
    }
}
