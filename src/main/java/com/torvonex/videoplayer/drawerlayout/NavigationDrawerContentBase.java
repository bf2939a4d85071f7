/*
 * Builds the navigation drawer body: the constructor inflates a subclass-chosen layout into this
 * FrameLayout, and initViews attaches this class as the click listener of every entry. initViews
 * sets each entry's visibility from the lite flag, the per-entry "new" badge preferences and the
 * host activity's ExtendedListFragment. onClick then dispatches on the view id. It either opens a
 * screen directly or forwards to the DrawerListener given to setDrawerListener. Clicking a badged
 * entry stores its preference flag and hides the badge, so later initViews calls keep it hidden.
 */
package com.torvonex.videoplayer.drawerlayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import unnamed.AlertController;

import com.torvonex.app.Apps;
import com.torvonex.privatefolder.PrivateFolderActivity;
import com.torvonex.videoplayer.help.HelpActivity;
import com.torvonex.videoplayer.preference.ActivityPreferences;
import com.torvonex.videoplayer.whatsapp.WhatsAppActivity;

import unnamed.ActivityChecks;
import unnamed.AppAlertDialog;
import unnamed.Analytics;
import unnamed.AnalyticsConstants;
import unnamed.AppContext;
import unnamed.AppUtils;
import unnamed.DialogTracker;
import unnamed.Dimens;
import unnamed.DrawerListener;
import unnamed.EventMessage;
import unnamed.EventProvider;
import unnamed.ExtendedListFragment;
import unnamed.LocaleDialog;
import unnamed.LocaleDialogBase;
import unnamed.LocalePreference;
import unnamed.ViewIds;
import unnamed.TransferUtils;
import unnamed.ViewUtils;

/**
 * Subclasses supply getLayoutID. That layout must hold every view initViews looks up without a
 * null check, or initViews throws NullPointerException.
 */
public abstract class NavigationDrawerContentBase
        extends FrameLayout
        implements View.OnClickListener {

    public Activity activity;
    public DrawerListener drawerListener;
    public View whatsAppStatusView;
    /**
     * Created on the first language click and reused afterwards, so its dialog builder and loaded
     * locales carry over from one click to the next.
     */
    public LocalePreference languageDialog;

    public View fileTransferNewView;
    public View localNetworkNewView;
    /**
     * Last view passed to setClickView. clickPending is cleared each time it is set.
     */
    public View clickView = null;
    public boolean clickPending = false;

    /**
     * Called from the constructor before any subclass field initializer runs, so implementations
     * must not depend on the subclass's own fields.
     */
    public abstract int getLayoutID();

    public NavigationDrawerContentBase(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflation must come before initViews, because every lookup there searches the children
        // attached here. initViews can be overridden and also runs before subclass fields are
        // initialized.
        LayoutInflater.from(activity).inflate(getLayoutID(), this, /*attachToRoot =*/ true);
        initViews();
    }

    /**
     * Returns null unless the host shows an ExtendedListFragment whose "whats_app_launch_class"
     * attribute holds a Class.
     */
    private Class getTargetLaunchClass() {
        ExtendedListFragment listFragment = findListFragment();
        if (listFragment == null) {
            return null;
        }
        Object obj = listFragment.getExtra("whats_app_launch_class");
        return obj instanceof Class ? (Class) obj : null;
    }

    /** The ExtendedListFragment the host activity shows, or null. */
    private ExtendedListFragment findListFragment() {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        // Returns the first ExtendedListFragment in the manager's list; any later ones are
        // ignored.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExtendedListFragment) {
                return (ExtendedListFragment) fragment;
            }
        }
        return null;
    }

    public void initViews() {
        // These lookups are used without null checks, so each id must exist in the layout from
        // getLayoutID.
        View tvAppLanguageView = findViewById(ViewIds.tv_app_language);
        View tvEqualizerView = findViewById(ViewIds.tv_equalizer);
        View tvOpenUrlView = findViewById(ViewIds.tv_openurl);
        View tvLocalSettingsView = findViewById(ViewIds.tv_local_settings);
        View tvHelpView = findViewById(ViewIds.tv_help);
        View llFileTransferView = findViewById(ViewIds.ll_file_transfer);
        View llLocalNetworkView = findViewById(ViewIds.ll_local_network);
        whatsAppStatusView = findViewById(ViewIds.tv_whats_app_status);
        fileTransferNewView = findViewById(ViewIds.tv_file_transfer_new);
        localNetworkNewView = findViewById(ViewIds.tv_local_network_new);

        // Lite builds hide file transfer, equalizer and local network, but their click listeners
        // are still attached below.
        llFileTransferView.setVisibility(Dimens.isLite ?
                View.GONE : View.VISIBLE);
        tvEqualizerView.setVisibility(Dimens.isLite ?
                View.GONE : View.VISIBLE);
        llLocalNetworkView.setVisibility(Dimens.isLite ?
                View.GONE : View.VISIBLE);

        // Each "new" badge has its own key, so clicking one entry leaves the other badge shown.
        boolean netWorkTipsShown = ViewUtils.getSharedPreferences(AppContext.app)
                .getBoolean("key_drawer_file_transfer_tips_show", false);
        // The default false means a fresh install shows the badge. The ll_file_transfer branch of
        // onClick writes true.
        fileTransferNewView.setVisibility(netWorkTipsShown ? View.GONE : View.VISIBLE);
        localNetworkNewView.setVisibility(
                ViewUtils.getSharedPreferences(AppContext.app)
                        .getBoolean("key_drawer_local_network_tips_show", false)
                        ? View.GONE : View.VISIBLE);

        tvAppLanguageView.setOnClickListener(this);
        tvEqualizerView.setOnClickListener(this);
        tvOpenUrlView.setOnClickListener(this);
        whatsAppStatusView.setOnClickListener(this);
        tvLocalSettingsView.setOnClickListener(this);
        tvHelpView.setOnClickListener(this);
        llFileTransferView.setOnClickListener(this);
        llLocalNetworkView.setOnClickListener(this);

        // The private-folder entry and its badge are optional in the layout, hence the null
        // checks. Its badge flag is read through AppUtils prefs rather than the ViewUtils
        // preferences used above.
        View includePrivateFolderView = findViewById(ViewIds.include_private_folder);
        View privateFolderNewView = findViewById(ViewIds.tv_private_folder_new);

        if (includePrivateFolderView != null) {
            includePrivateFolderView.setOnClickListener(this);
        }

        if (privateFolderNewView != null) {
            boolean privateFolderShow = AppUtils.getPrefs().getBoolean(
                    "key_drawer_private_folder_showed", false);
            privateFolderNewView.setVisibility(privateFolderShow ? View.GONE : View.VISIBLE);
        }

        // The WhatsApp entry shows only outside lite builds, when the host's ExtendedListFragment
        // has "whats_app_entry_enabled" set. With a null activity, the layout's own visibility is
        // kept.
        if (activity != null) {
            ExtendedListFragment listFragment = findListFragment();
            // && binds tighter than ?:, so the flag is read only when the build is not lite and a
            // fragment exists; otherwise the condition is false. For example, a lite build whose
            // fragment sets the flag to true still hides the entry.
            if (!Dimens.isLite && listFragment != null ?
                    TransferUtils.getBooleanValue(listFragment,
                            "whats_app_entry_enabled") : false) {
                whatsAppStatusView.setVisibility(View.VISIBLE);
            } else {
                whatsAppStatusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Target of the local settings entry. Subclasses can override it to launch a different
     * preferences screen.
     */
    public Class getPreferencesClass() {
        return ActivityPreferences.class;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == ViewIds.tv_app_language) {
            // The preference is built from the activity only once. With a null activity nothing is
            // created and only the click is tracked.
            if (languageDialog == null && activity != null) {
                languageDialog = new LocalePreference(activity, true);
            }
            if (languageDialog != null) {
                languageDialog.dirty = true;
                // The dialog builder is created lazily from the preference's activity reference
                // and is skipped if that activity is gone.
                if (languageDialog.dialogBuilder == null
                        && languageDialog.activityRef.get() != null) {
                    languageDialog.dialogBuilder = new LocaleDialog(languageDialog.activityRef.get());
                }
                if (languageDialog.dialogBuilder != null) {
                    languageDialog.loadLocales();
                    LocaleDialogBase localeDialog = languageDialog.dialogBuilder;
                    Dialog shownDialog = localeDialog.dialog;
                    // Only build a new dialog when none is showing and the host is still alive
                    if (shownDialog == null || !shownDialog.isShowing()) {
                        Context context = localeDialog.context;
                        Activity hostActivity = Apps.findActivity(context);
                        if (hostActivity == null || !hostActivity.isFinishing()) {
                            localeDialog.whichButtonClicked = -2;
                            AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(context);
                            CharSequence title = localeDialog.title;
                            AlertController.AlertParams params = builder.params;
                            params.mTitle = title;
                            params.mIcon = null;
                            // Both buttons report to localeDialog, which also receives the dismiss
                            // and show callbacks set below.
                            builder.setPositiveButton(null, localeDialog);
                            builder.setNegativeButton(localeDialog.negativeButtonText, localeDialog);
                            localeDialog.builder = builder;
                            builder.params.mMessage = null;
                            // Runs after the title, buttons and cleared message are set, so it can
                            // change them before create().
                            localeDialog.onPrepareDialogBuilder(builder);
                            Dialog dialog = localeDialog.builder.create();
                            localeDialog.dialog = dialog;
                            dialog.setOnDismissListener(localeDialog);
                            dialog.setOnShowListener(localeDialog);
                            dialog.show();
                            DialogTracker.track(dialog);
                        }
                    }
                    // The event is logged whenever a builder exists, even when an already-showing
                    // dialog made the block above skip.
                    final EventProvider event = new EventMessage("appLanguageShown", AnalyticsConstants.DEFAULT);
                    ViewUtils.putParam(event.getParams(), "openFrom", "menu");
                    Analytics.track(event);
                }
            }
            // Tracked for every language click, including when no preference could be created.
            ViewUtils.trackClick("language");
        } else if (id == ViewIds.tv_equalizer) {
            // Without a listener the equalizer and stream clicks do nothing, not even tracking.
            if (drawerListener != null) {
                drawerListener.openEqualizer();
                ViewUtils.trackClick("eq");
            }
        } else if (id == ViewIds.tv_openurl) {
            if (drawerListener != null) {
                drawerListener.openStream();
                ViewUtils.trackClick("stream");
            }
        } else if (id == ViewIds.ll_local_network) {
            // The badge flag is written and the badge hidden before the listener check, so both
            // happen even when no listener is set.
            ViewUtils.getSharedPreferences(AppContext.app)
                    .edit().putBoolean("key_drawer_local_network_tips_show", true).apply();
            localNetworkNewView.setVisibility(View.GONE);
            if (drawerListener != null) {
                drawerListener.openLocalNetwork();
                ViewUtils.trackClick("localNetwork");
            }
        } else if (id == ViewIds.ll_file_transfer) {
            ViewUtils.getSharedPreferences(AppContext.app)
                    .edit().putBoolean("key_drawer_file_transfer_tips_show", true).apply();
            fileTransferNewView.setVisibility(View.GONE);
            if (drawerListener != null) {
                drawerListener.openFileTransfer();
            }
            // Unlike the other listener entries, "share" is tracked whether or not a listener
            // exists.
            ViewUtils.trackClick("share");
        } else if (id == ViewIds.tv_local_settings) {
            if (activity != null) {
                ViewUtils.trackClick("local_player_settings");
                activity.startActivity(new Intent(activity, getPreferencesClass()));
            }
        } else if (ViewIds.tv_whats_app_status == id) {
            // This event fires on every click. The second event, the click tracking and the launch
            // all need a live activity.
            Analytics.track(new EventMessage("whatsappStatusSaverClicked", AnalyticsConstants.DEFAULT));
            if (null != activity && ActivityChecks.isAlive(activity)) {
                Analytics.track(new EventMessage("statusDownloaderClicked", AnalyticsConstants.DEFAULT));
                ViewUtils.trackClick("whatsapp");
                // The launch class is null when there is no list fragment or the extra does not
                // hold a Class.
                WhatsAppActivity.start(activity, getTargetLaunchClass());
                AppContext.prefs.edit().putBoolean("has_shown_whats_app_entry_new", true).apply();
            }
        } else if (id == ViewIds.tv_help) {
            // getContext() returns the activity passed to the constructor.
            HelpActivity.start(getContext());
            ViewUtils.trackClick("help");
        } else if (id == ViewIds.include_private_folder) {
            PrivateFolderActivity.launch(activity, null, null);

            Analytics.logEvent("privateFolderClicked");
            AppUtils.putPrefBoolean("key_drawer_private_folder_showed", true);
            // The badge is not kept in a field, so it is looked up again; it may be absent from
            // the layout.
            View privateFolderNewView = findViewById(ViewIds.tv_private_folder_new);
            if (privateFolderNewView != null) {
                privateFolderNewView.setVisibility(View.GONE);
            }
            ViewUtils.trackClick("private_folder");
        }
    }

    /**
     * Stores the clicked view and clears clickPending before notifying the listener, so the
     * listener sees the flag as false. With no listener the view is only stored.
     */
    public void setClickView(View view) {
        clickView = view;
        clickPending = false;
        if (null != drawerListener) {
            drawerListener.notifyClickView();
        }
    }

    /**
     * Until this is called, drawerListener is null and the equalizer, stream, local network and
     * file transfer entries skip their listener calls.
     */
    public void setDrawerListener(final DrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }
}
