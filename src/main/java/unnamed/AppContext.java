package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;
import java.util.Set;

/**
 * The application holder: the application object and what the whole app reads through it.
 * {@link com.torvonex.videoplayer.pro.App} extends it.
 */
public class AppContext extends Application {

    public static AppContext instance;
    public static AppContext context;
    public static ContentResolver contentResolver;
    public static SharedPreferences prefs;
    /** The language chosen in the app's settings, or null to follow the system. */
    public static Locale locale;
    /** Set once the native libraries are loaded. */
    public static boolean nativeLoaded;
    public static boolean servicesInitialized;

    /** True while the user is inside the private folder. */
    public boolean inPrivateSession;
    /** Simple names of the activities that keep the private session open. */
    public Set<String> privateActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        contentResolver = getContentResolver();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        onAppInit();
    }

    private boolean initialized;

    /**
     * Called by each activity as it is created; the first call initializes the services.
     */
    public void init() {
        if (!initialized) {
            initialized = true;
            onServicesInit();
        }
    }

    /**
     * Called before an activity shows anything; false stops it.
     */
    public boolean prepareActivity(Activity activity) {
        return true;
    }

    public void onAppInit() {
    }

    public void onServicesInit() {
    }
}
