/*
 * Application class for this package, built on AppContext. It initialises licensing each time an
 * activity is prepared. When FeatureFlags is enabled, it also sets up logging and lifecycle
 * callbacks that count started activities and end the private session when needed. The session
 * ends once a screen outside the private-folder set starts, or when every screen has stopped. It
 * also decides whether the get-accounts permission must be requested, and builds the
 * license-failure message sent to ActivityMessenger.
 */
package com.torvonex.videoplayer.pro;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

import com.torvonex.app.Apps;
import com.torvonex.privatefolder.PrivateFolderActivity;
import com.torvonex.privatefolder.setup.PrivateVerifyActivity;
import com.torvonex.videoplayer.ActivityAbout;
import com.torvonex.videoplayer.L;
import com.torvonex.videoplayer.preference.ActivityPreferences;
import com.torvonex.videoplayer.prr.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import unnamed.AnalyticsKeys;
import unnamed.AppContext;
import unnamed.AppStateTracker;
import unnamed.AppUtils;
import unnamed.CastUtils;
import unnamed.ConnectionManager;
import unnamed.Dimens;
import unnamed.FeatureFlags;
import unnamed.LicenseManager;
import unnamed.RateDialogTracker;
import unnamed.ScreenTracker;
import unnamed.SessionTracker;

public class App extends AppContext {

	public SessionTracker sessionTracker;

    /**
     * Counts activities started but not yet stopped; it returns to 0 only when no screen of the
     * app is visible.
     */
    public int startedActivityCount = 0;
    
    /**
     * Returns true if the application restrictions of this user contain the "managed" key.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isManagedUserRestricted() {
    	// A null user manager or a null restrictions bundle is treated as not restricted.
    	final UserManager userManager = (UserManager)Apps.getSystemService(Context.USER_SERVICE);
    	if (userManager == null)
    		return false;
    	final Bundle restrictions = userManager.getApplicationRestrictions(AppContext.context.getPackageName());
    	if (restrictions == null)
    		return false;
		if (!restrictions.containsKey("managed"))
    		return false;
    	return true;
    }
    
    @Override
    public boolean prepareActivity(final Activity activity) {
        // If base preparation refuses the activity, licensing is not initialised and false is
        // passed on.
        if (!super.prepareActivity(activity))
            return false;
        LicenseManager.initialize(this);
    	
        return true;
    }

    @Override
    public void onAppInit() {
        super.onAppInit();

        CastUtils.init(this);
        // With the flag off only casting is set up, so none of the callbacks below are registered
        // and startedActivityCount stays 0.
        if (!FeatureFlags.isEnabled())
            return;

        L.init(this);

        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(final Activity activity) {
                ++startedActivityCount;
                // This only ever ends a private session, never starts one. Starting
                // PrivateFolderActivity keeps the session, while starting ActivityMediaList
                // contains none of the names and clears it.
                if ( inPrivateSession ) {
                    final String activityName = activity.getClass().getSimpleName();
                    boolean inPrivateFolder = false;
                    // Anonymous classes have an empty simple name, which leaves inPrivateFolder
                    // false and ends the session.
                    if (!TextUtils.isEmpty(activityName)) {
                        // The allowed-name set is built lazily on the first start seen during a
                        // private session and is then reused.
                        if (privateActivities == null) {
                            privateActivities = new HashSet<>();
                            privateActivities.add(PrivateFolderActivity.class.getSimpleName());
                            privateActivities.add(PrivateVerifyActivity.class.getSimpleName());
                            privateActivities.add(ActivityAbout.class.getSimpleName());
                            privateActivities.add(ActivityPreferences.class.getSimpleName());
                            privateActivities.add(com.torvonex.videoplayer.ActivityScreen.class.getSimpleName());
                        }
                        for (final String name : privateActivities) {
                            // The match uses contains rather than equals, so subclasses that share
                            // a simple name, such as this package's ActivityScreen, also count as
                            // private.
                            if (activityName.contains(name)) {
                                inPrivateFolder = true;
                                break;
                            }
                        }
                    }
                    inPrivateSession = inPrivateFolder;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The value is recorded once, on the first resume of a screen other than
                // WelcomeMX. For example, with lastCheckTime at 1000 and elapsed time at 3500,
                // lastCleanupTime becomes 2500, and any positive value blocks later updates.
                if (!AppUtils.skipStartupTiming && AppUtils.lastCleanupTime <= 0 && !activity.getClass().getName().contains("WelcomeMX")) {
                    AppUtils.lastCleanupTime = SystemClock.elapsedRealtime() - AppUtils.lastCheckTime;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                --startedActivityCount;
                // When the last visible screen stops, for example when the app goes to the
                // background, the private session ends and must be entered again.
                if (startedActivityCount == 0) {
                    inPrivateSession = false;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }
        });

        // Lifecycle callbacks are invoked in registration order, so the counting callback above
        // runs before these trackers.
        this.registerActivityLifecycleCallbacks(AppStateTracker.instance);
        this.registerActivityLifecycleCallbacks(ScreenTracker.instance);
        this.registerActivityLifecycleCallbacks(RateDialogTracker.instance);
    }

    @Override
    public void onServicesInit() {
        if ( FeatureFlags.isEnabled() ) {
            getResources().getString(R.string.mxplay_key_adjust);
            // Analytics starts only when the flag is enabled, and it starts before the base
            // service initialisation runs.
            AnalyticsKeys.initialize(this, false, null, null);
        }
        super.onServicesInit();
    }

    public boolean isGetAccountsPermissionNeeded() {
		// The permission is never needed below Android M, once the license is verified, or while
		// ConnectionManager.current is set.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
			 LicenseManager.isVerified() || ConnectionManager.current != null)
		{
			return false;
		}
		try {
			final PackageManager pm = getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
			// The check goes further only if the manifest requests GET_ACCOUNTS. A manifest
			// without it, or a failed package lookup, gives false.
			if (pInfo.requestedPermissions != null) {
				final int length = pInfo.requestedPermissions.length;
				for (int i = 0; i < length; ++i) {
					if (Manifest.permission.GET_ACCOUNTS.equals(pInfo.requestedPermissions[i])) {
                        // On O and later the permission is needed only when no account is visible
                        // or reading the list throws. Below O it is needed when the permission is
                        // denied.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            try {
                                final AccountManager mngr = AccountManager.get(AppContext.context);
                                final Account[] list = mngr.getAccounts();
                                if (Dimens.isNotEmpty(list)) {
                                    return false;
                                }
                            } catch (Exception ex) {
                            }
                            return true;
                        } else {
                            return (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_DENIED);
                        }

					}
				}
			}
		} catch (PackageManager.NameNotFoundException ex) {
			Log.e("Player", "", ex);
		}
		return false;
    }

    public static void showLicenseFailure(
        Activity context,
        String   title,
        String   message,
        String   readMore,
        boolean  finish,
        int      type
    ) {
        if (context == null) {
            return;
        }
        // There are two URIs in order: the store page for this package first, then the buy URL
        // from resources.
        final ArrayList<String> packageUris = new ArrayList<String>(2);
        packageUris.add(AppUtils.getMarketHelper(context).getMarketUri(context.getPackageName()));
        packageUris.add(context.getResources().getString(R.string.buy_url));
        // The {read_more} token is always appended, and readMore follows after a blank line. For
        // example, message "Invalid" with readMore "Help" gives "Invalid {read_more}\n\nHelp".
        final StringBuilder fullMessage = new StringBuilder(message);
        fullMessage.append(" {read_more}");
        if (readMore != null) {
            fullMessage.append("\n\n");
            fullMessage.append(readMore);
        }
        final Locale locale = Locale.getDefault();
        // The read-more URL is formatted with the default locale's language and country codes, for
        // example "en" and "US".
        final String readMoreUrl = context.getResources().getString(R.string.license_failure_readmore_url, locale.getLanguage(), locale.getCountry());
        ActivityMessenger.launch(context, null, fullMessage, readMoreUrl,
                     packageUris.toArray(new String[packageUris.size()]),
                     context.getResources().getString(R.string.cannot_open_downloader),
                     type);
        // The caller is finished only after the messenger screen has been asked to start.
        if (finish)
            context.finish();
    }
}
