package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import java.util.Map;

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

    /** The app's string resId formatted with args (one value or an Object[] of them). */
    public static String format(int resId, Object... args) {
        return AppContext.getContext().getString(resId, args);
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

    /** Index of the first c in text at or after from, or -1. */
    public static int indexOf(CharSequence text, char c, int from) {
        int length = text.length();
        for (int i = Math.max(from, 0); i < length; i++) {
            if (text.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }

    /** A file name as a title: underscores become spaces, runs of spaces collapse, ends trimmed. */
    public static String formatTitle(String name) {
        return name.replace('_', ' ').replaceAll(" {2,}", " ").trim();
    }

    /** The app's string resId formatted with args. */
    public static String getString(int resId, Object... args) {
        return AppContext.getContext().getString(resId, args);
    }

    /** The app's plurals resId for quantity, formatted with args. */
    public static String getQuantityString(int resId, int quantity, Object[] args) {
        return AppContext.getContext().getResources().getQuantityString(resId, quantity, args);
    }

    /** Same as getQuantityString. */
    public static String formatPlural(int resId, int quantity, Object... args) {
        return getQuantityString(resId, quantity, args);
    }

    /** text without the leading and trailing c characters. */
    public static String strip(String text, char c) {
        int start = 0;
        int end = text.length();
        while (start < end && text.charAt(start) == c) {
            start++;
        }
        while (end > start && text.charAt(end - 1) == c) {
            end--;
        }
        return text.substring(start, end);
    }

    /**
     * Replaces each {name} in template by args' value for name; with escape the values are HTML
     * encoded. Names not in args stay as they are.
     */
    public static String replace(String template, Map<String, Object> args, boolean escape) {
        StringBuilder out = new StringBuilder(template.length());
        int pos = 0;
        while (true) {
            int open = template.indexOf('{', pos);
            int close = open < 0 ? -1 : template.indexOf('}', open + 1);
            if (close < 0) {
                break;
            }
            String name = template.substring(open + 1, close);
            out.append(template, pos, open);
            if (args.containsKey(name)) {
                String value = String.valueOf(args.get(name));
                out.append(escape ? TextUtils.htmlEncode(value) : value);
            } else {
                out.append(template, open, close + 1);
            }
            pos = close + 1;
        }
        out.append(template, pos, template.length());
        return out.toString();
    }

    /**
     * Natural order of names: case is ignored and runs of digits compare by their value, so
     * "ep2" comes before "ep10". Null comes first.
     */
    public static int compare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int endA = i;
                while (endA < a.length() && Character.isDigit(a.charAt(endA))) {
                    endA++;
                }
                int endB = j;
                while (endB < b.length() && Character.isDigit(b.charAt(endB))) {
                    endB++;
                }
                String numA = a.substring(i, endA).replaceFirst("^0+(?=.)", "");
                String numB = b.substring(j, endB).replaceFirst("^0+(?=.)", "");
                int diff = numA.length() != numB.length() ? numA.length() - numB.length() : numA.compareTo(numB);
                if (diff != 0) {
                    return diff;
                }
                i = endA;
                j = endB;
            } else {
                int diff = Character.toLowerCase(Character.toUpperCase(ca)) - Character.toLowerCase(Character.toUpperCase(cb));
                if (diff != 0) {
                    return diff;
                }
                i++;
                j++;
            }
        }
        return (a.length() - i) - (b.length() - j);
    }
}
