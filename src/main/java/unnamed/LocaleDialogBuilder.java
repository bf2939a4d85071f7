package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Builds a multi-choice dialog of the device's locales, with {@link #selectedLocales} checked;
 * {@link #getLocales()} gives the locales checked when the user confirms. With flag 1 the country
 * is ignored, so only languages are listed.
 */
public class LocaleDialogBuilder implements DialogInterface.OnMultiChoiceClickListener {

    public final Context context;
    public int flags;
    public Locale[] selectedLocales;
    public Locale[] locales;
    public boolean[] checked;

    public LocaleDialogBuilder(Context context) {
        this.context = context;
    }

    public AppAlertDialog build() {
        boolean ignoreCountry = (flags & 1) != 0;
        // Sorted by display name, one entry per distinct locale (or language).
        TreeMap<String, Locale> sorted = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getLanguage().length() == 0)
                continue;
            Locale l = ignoreCountry ? new Locale(locale.getLanguage()) : locale;
            String name = AppConfig.getDisplayName(l);
            if (name != null && name.length() > 0 && !sorted.containsKey(name))
                sorted.put(name, l);
        }
        locales = sorted.values().toArray(new Locale[0]);
        String[] names = sorted.keySet().toArray(new String[0]);
        checked = new boolean[locales.length];
        if (selectedLocales != null) {
            for (int i = 0; i < locales.length; i++)
                checked[i] = Arrays.asList(selectedLocales).contains(locales[i]);
        }
        AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(context);
        builder.setMultiChoiceItems(names, checked, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }

    /** The checked locales, in list order. */
    public Locale[] getLocales() {
        ArrayList<Locale> result = new ArrayList<>();
        if (locales != null) {
            for (int i = 0; i < locales.length; i++) {
                if (checked[i])
                    result.add(locales[i]);
            }
        }
        return result.toArray(new Locale[0]);
    }
}
