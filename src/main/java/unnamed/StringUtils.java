package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * String helpers: locale codes, case-insensitive search and app string formatting.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The locale of a code such as "en", "pt_BR", "pt-BR" or "zh_CN_#Hans" (language, country,
     * variant); an empty code gives the root locale.
     */
    public static Locale parseLocale(String code) {
        String[] parts = code.trim().split("[_-]", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    /** The locales of a comma-separated list of codes; null or empty gives none. */
    public static Locale[] parseLocales(String codes) {
        ArrayList<Locale> locales = new ArrayList<>();
        if (!TextUtils.isEmpty(codes)) {
            for (String code : codes.split(",")) {
                if (code.trim().length() > 0) {
                    locales.add(parseLocale(code));
                }
            }
        }
        return locales.toArray(new Locale[0]);
    }

    /** Index of the first match of part in text at or after from, ignoring case; -1 if none. */
    public static int indexOf(String text, int from, String part) {
        int last = text.length() - part.length();
        for (int i = Math.max(from, 0); i <= last; i++) {
            if (text.regionMatches(true, i, part, 0, part.length())) {
                return i;
            }
        }
        return -1;
    }

    /** The app string resId formatted with args. */
    public static String format(int resId, Object[] args) {
        return AppContext.getContext().getString(resId, args);
    }
}
