package unnamed;

import java.text.Collator;
import java.util.Locale;

/**
 * Name comparison and string formatting used when media list items are sorted and titled.
 */
public final class Comparators {

    private static final Collator COLLATOR = Collator.getInstance();

    static {
        COLLATOR.setStrength(Collator.SECONDARY);
    }

    private Comparators() {
    }

    /** Case-insensitive, locale-aware order of two names; a null name sorts first. */
    public static int compareNames(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        synchronized (COLLATOR) {
            return COLLATOR.compare(a, b);
        }
    }

    /** Like compareNames, but runs of digits compare by their numeric value ("2" before "10"). */
    public static int compareNamesNatural(String a, String b) {
        if (a == null || b == null) {
            return compareNames(a, b);
        }
        int i = 0, j = 0;
        int la = a.length(), lb = b.length();
        while (i < la && j < lb) {
            char ca = a.charAt(i), cb = b.charAt(j);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int si = i, sj = j;
                while (i < la && Character.isDigit(a.charAt(i))) i++;
                while (j < lb && Character.isDigit(b.charAt(j))) j++;
                String na = a.substring(si, i).replaceFirst("^0+(?=.)", "");
                String nb = b.substring(sj, j).replaceFirst("^0+(?=.)", "");
                if (na.length() != nb.length()) {
                    return na.length() - nb.length();
                }
                int r = na.compareTo(nb);
                if (r != 0) {
                    return r;
                }
            } else {
                int si = i, sj = j;
                while (i < la && !Character.isDigit(a.charAt(i))) i++;
                while (j < lb && !Character.isDigit(b.charAt(j))) j++;
                int r = compareNames(a.substring(si, i), b.substring(sj, j));
                if (r != 0) {
                    return r;
                }
            }
        }
        return (la - i) - (lb - j);
    }

    /** Same order as compareNames. */
    public static int compare(String a, String b) {
        return compareNames(a, b);
    }

    /** The string resource resId formatted with args. */
    public static String formatString(int resId, Object[] args) {
        return String.format(Locale.getDefault(), AppContext.context.getString(resId), args);
    }
}
