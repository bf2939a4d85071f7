package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

/**
 * The application holder: the application object and what the whole app reads through it.
 * {@link com.torvonex.videoplayer.pro.App} extends it.
 */
public class AppContext extends Application {

    public static AppContext instance;
    public static AppContext context;
    /** The same application object, under the names callers read it by. */
    public static AppContext app, application, applicationContext, appContext;
    public static ContentResolver contentResolver;
    public static ContentResolver resolver;
    /** The default preferences, under the names callers read them by. */
    public static AnalyticsPrefs prefs;
    public static AnalyticsPrefs preferences, settings, appSettings, analyticsPrefs;
    /** Set once the private folder PIN was entered in this run. */
    public static boolean verified;
    /** True to decode media files into thumbnails (off when nothing can decode them). */
    public static boolean useMediaThumbnails = true;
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
        app = application = applicationContext = appContext = this;
        contentResolver = resolver = getContentResolver();
        prefs = new AnalyticsPrefs(PreferenceManager.getDefaultSharedPreferences(this));
        preferences = settings = appSettings = analyticsPrefs = prefs;
        String userLocale = prefs.getString("user_locale", null);
        if (userLocale != null && !userLocale.isEmpty()) {
            locale = Locale.forLanguageTag(userLocale.replace('_', '-'));
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                liveActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                liveActivities.remove(activity);
            }
        });
        onAppInit();
    }

    /** Activities created and not yet destroyed, oldest first. */
    private static final ArrayList<Activity> liveActivities = new ArrayList<>();

    /** A copy of the activities created and not yet destroyed, oldest first. */
    public static ArrayList<Activity> getActivities() {
        return new ArrayList<>(liveActivities);
    }

    /** Initializes the services if needed; false when the activity must not go on. */
    public boolean handleActivityCreate(Activity activity) {
        init();
        return prepareActivity(activity);
    }

    public void ensureInitialized() {
        init();
    }

    public static AppContext get() {
        return instance;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context context() {
        return instance;
    }

    /** Finishes every activity of the app, then starts intent if it is not null. */
    public static void finishApp(Intent intent) {
        for (int i = liveActivities.size() - 1; i >= 0; i--) {
            liveActivities.get(i).finish();
        }
        if (intent != null) {
            instance.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** True on a screen at least 600dp wide on its shorter side. */
    public boolean isTablet() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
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

    /** Lets the application adjust a screen's options menu before it shows; nothing by default. */
    public void prepareOptionsMenu(android.view.Menu menu) {
    }

    /**
     * The menu items every screen shares (help) that the screen itself left; true when handled.
     * arg is the item's extra value, null when it has none.
     */
    public boolean handleMenu(Activity activity, int itemId, Object arg) {
        if (itemId == ViewIds.help) {
            com.torvonex.videoplayer.help.HelpActivity.start(activity);
            return true;
        }
        return false;
    }

    /**
     * The message for files that could not be deleted: failed of total (the one file, all of
     * several, or some of them).
     */
    public static String getErrorMessage(int failed, int total) {
        int id;
        if (total <= 1)
            id = StringResources.file_deletion_failure_single;
        else if (failed >= total)
            id = StringResources.file_deletion_failure_all;
        else
            id = StringResources.file_deletion_failure_partial;
        return instance.getString(id);
    }
}
