/*
 * Saves a newly chosen app language and reports the change. When run, it compares the new locale
 * with the stored user_locale preference. Only if they differ does it track an appLanguageModified
 * analytics event, giving the entry point and the former and new languages, and then write the new
 * value.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torvonex.videoplayer.L;

import java.util.Map;

public class LanguageSaver implements L.Action {
    public final LocalePreference.ChangeHandler owner;
    public final String locale;

    public LanguageSaver(LocalePreference.ChangeHandler owner, String locale) {
        this.owner = owner;
        this.locale = locale;
    }

    @Override
    public void perform() {
        LocalePreference.ChangeHandler owner = this.owner;
        LocalePreference preference = owner.outer;
        String formerLocale = owner.formerLocale;
        String newLocale = locale;

        // TextUtils.equals treats two nulls as equal, so a null locale with nothing stored does
        // nothing. A repeat of the same choice logs no second event.
        if (!TextUtils.equals(newLocale, AppContext.prefs.sharedPreferences.getString("user_locale", null))) {
            boolean dirty = preference.dirty;
            EventProvider event = new EventMessage("appLanguageModified", AnalyticsConstants.DEFAULT);
            Map<String, Object> params = event.getParams();
            // The preference's dirty flag chooses the reported source: menu when it is set, nudge
            // otherwise.
            ViewUtils.putParam(params, "openFrom", dirty ? "menu" : "nudge");
            ViewUtils.putParam(params, "formerLang", formerLocale);
            ViewUtils.putParam(params, "changeLang", newLocale);
            Analytics.track(event);
            // The event is tracked before the preference is written, so tracking does not wait for
            // the write.
            SharedPreferences.Editor editor = AppContext.prefs.edit();
            // apply() may be missing (AbstractMethodError); commit() is the fallback
            editor.putString("user_locale", newLocale);
            try {
                editor.apply();
            } catch (AbstractMethodError e) {
                editor.commit();
            }
        }
    }
}
