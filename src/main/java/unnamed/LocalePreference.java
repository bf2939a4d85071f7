/*
 * Fills a LocaleDialog with the app's languages from string-array resources, with the system
 * default first under an empty key. Each locale's label comes from AppConfig.getDisplayName, and
 * locales with an empty label are dropped. Unless skipIndian is set, the Indian locales follow in
 * resource order and the rest come sorted by label. The saved user_locale value becomes the
 * dialog's value. A pick goes to ChangeHandler, which saves it, sets AppContext.locale and hands
 * an Intent for the showing activity's class to AppContext.finishApp.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class LocalePreference extends ActivityHolder {
	public LocaleDialog dialogBuilder;
	public final String prefKey = "user_locale";
	public boolean skipIndian;
	public boolean dirty;

	public LocalePreference(Activity activity, boolean skipIndian) {
		super(activity);

		// With no live activity the constructor returns early, leaving dialogBuilder null and the
		// list unbuilt.
		if (activityRef == null || activityRef.get() == null) {
			return;
		}

		dialogBuilder = new LocaleDialog(activityRef.get());
		this.skipIndian = skipIndian;

		loadLocales();
	}

	public final void loadLocales() {
		if (this.activityRef.get() == null) return;

		Resources r = this.activityRef.get().getResources();
		// An empty string means no language was saved, which matches the system-default key.
		String preference = AppContext.instance.prefs.getString(prefKey, "");
		// Labels are sorted ignoring case; two locales with equal labels collapse into one entry
		// that holds the later locale.
		TreeMap<String, String> treeLocales = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		LinkedHashMap<String, String> indianLocales = new LinkedHashMap<String, String>();

		if(!skipIndian) {
			for (String locale : r.getStringArray(ArrayResourceIds.translated_indian)) {
				String label = AppConfig.getDisplayName(StringUtils.parseLocale(locale));
				// An empty display name is skipped so that no blank row appears.
				if (label.length() > 0) {
					indianLocales.put(label, locale);
					if (locale.equals(preference)) {
						if (!ObjectUtils.areEqual(dialogBuilder.value, locale)) {
							dialogBuilder.value = locale;
						}
					}
				}
			}
			for (String locale : r.getStringArray(ArrayResourceIds.translated_locales_without_indians)) {
				String label = AppConfig.getDisplayName(StringUtils.parseLocale(locale));
				if (label.length() > 0) {
					treeLocales.put(label, locale);
					if (locale.equals(preference)) {
						if (!ObjectUtils.areEqual(dialogBuilder.value, locale)) {
							dialogBuilder.value = locale;
						}
					}
				}
			}
		} else {
			for (String locale : r.getStringArray(ArrayResourceIds.translated_locales)) {
				String label = AppConfig.getDisplayName(StringUtils.parseLocale(locale));
				if (label.length() > 0) {
					treeLocales.put(label, locale);
					if (locale.equals(preference)) {
						if (!ObjectUtils.areEqual(dialogBuilder.value, locale)) {
							dialogBuilder.value = locale;
						}
					}
				}
			}
		}

		// One extra slot for the system default. Example: 3 Indian and 10 other labels give 14
		// entries, with Indian labels at 1 to 3 and sorted labels at 4 to 13.
		int totalSize = indianLocales.size() + treeLocales.size() + 1;
		CharSequence[] localeLabels = new CharSequence[totalSize];
		CharSequence[] localeKeys = new CharSequence[totalSize];

		localeLabels[0] = r.getString(StringResources.system_default);
		localeKeys[0] = "";

		int i = 1;
		if(!skipIndian) {
			for (Map.Entry<String, String> entry : indianLocales.entrySet()) {
				localeLabels[i] = entry.getKey();
				localeKeys[i] = entry.getValue();
				i++;
			}
		}

		for (Map.Entry<String, String> entry : treeLocales.entrySet()) {
			localeLabels[i] = entry.getKey();
			localeKeys[i] = entry.getValue();
			i++;
		}

		// With nothing saved, the summary shows the system-default label.
		if (preference.length() == 0) {
			CharSequence defaultLabel = localeLabels[0];
			if (defaultLabel == null && dialogBuilder.summary != null) {
				dialogBuilder.summary = null;
			} else if (defaultLabel != null && !defaultLabel.equals(dialogBuilder.summary)) {
				dialogBuilder.summary = defaultLabel.toString();
			}
		}

		dialogBuilder.title = r.getString(StringResources.app_languages);
		dialogBuilder.negativeButtonText = dialogBuilder.context.getString(android.R.string.cancel);
		dialogBuilder.entries = localeLabels;
		dialogBuilder.entryValues = localeKeys;
		// The preference as read at build time is captured, so a later change does not alter it.
		final String formerLocale = preference;
		dialogBuilder.listener = new LocaleDialog.Listener() {
			@Override
			public void onSelectionChanged(String newValue) {
				// The choice is saved and applied; dirty keeps telling where the picker was
				// opened from, whatever the locale picked.
				new ChangeHandler(LocalePreference.this, formerLocale).apply(newValue);
			}
		};
	}

	/**
	 * Applies a newly picked language: saves it (LanguageSaver), makes it the app's language and
	 * restarts the activity that showed the picker, so its texts come up in that language.
	 */
	public static class ChangeHandler {
		public final LocalePreference outer;
		public final String formerLocale;

		public ChangeHandler(LocalePreference outer, String formerLocale) {
			this.outer = outer;
			this.formerLocale = formerLocale;
		}

		public void apply(String newLocale) {
			new LanguageSaver(this, newLocale).perform();
			// A null or empty pick clears AppContext.locale rather than parsing an empty tag.
			AppContext.locale = newLocale == null || newLocale.length() == 0
					? null : StringUtils.parseLocale(newLocale);
			Activity activity = outer.activityRef.get();
			// The activity is only relaunched while it is still alive and not finishing.
			if (activity != null && !activity.isFinishing()) {
				AppContext.finishApp(new android.content.Intent(activity, activity.getClass()));
			}
		}
	}
}
