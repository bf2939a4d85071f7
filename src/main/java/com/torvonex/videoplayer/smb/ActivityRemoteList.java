/*
 * Hosts the remote file list screen: onCreate applies a skin theme, sets the layout and, on a
 * fresh start only, adds a RemoteFileFragment to the container. The FileSelection passed in
 * through the RemoteHost setter is only stored here; onDestroy reads it back to cancel and clear
 * its load and refresh tasks. The static start method tracks an entry event tagged with the
 * caller's origin, then launches the screen.
 */
package com.torvonex.videoplayer.smb;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import unnamed.Analytics;
import unnamed.AnalyticsConstants;
import unnamed.BaseActivity;
import unnamed.EventMessage;
import unnamed.EventProvider;
import unnamed.FileSelection;
import unnamed.IconIdResolver;
import com.torvonex.videoplayer.prr.R;
import unnamed.RemoteFileFragment;
import unnamed.RemoteHost;
import unnamed.ViewIds;

public class ActivityRemoteList extends BaseActivity implements RemoteHost {
    /**
     * Set only through setLoader and may still be null at destroy time, which onDestroy tolerates.
     */
    public FileSelection loader;

    @Override
    public FileSelection getLoader() {
        return loader;
    }

    @Override
    public void setLoader(FileSelection loader) {
        this.loader = loader;
    }

    @Override
    public void onBackPressed() {
        final Fragment f = getSupportFragmentManager().findFragmentById(ViewIds.remote_container);
        // Back goes to the fragment first; the activity handles it only if the container holds no
        // RemoteFileFragment or the fragment declines.
        if ((!(f instanceof RemoteFileFragment) || !((RemoteFileFragment) f).popBackStackIfNeeded()))
            super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // picks it up.
        setTheme(IconIdResolver.getInstance().getSkin().getIdFor("smb_activity_theme"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_list);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
            mTransaction.add(ViewIds.remote_container, new RemoteFileFragment());
            mTransaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Read once into a local so the null check and both cancellations act on the same object.
        FileSelection loader = this.loader;
        if (loader != null) {
            // Cancel any tasks still running for the remote list
            AsyncTask loadTask = loader.loadTask;
            if (loadTask != null) {
                // cancel(true) also interrupts the task's thread if it is already running.
                loadTask.cancel(true);
                loader.loadTask = null;
            }
            AsyncTask refreshTask = loader.refreshTask;
            if (refreshTask != null) {
                refreshTask.cancel(true);
                loader.refreshTask = null;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onOrientationChanged(int orientation) {
    }

    public static void start(Context context, String origin) {
        // The caller's origin goes into the event's "from" parameter, and the event is tracked
        // before the launch is attempted.
        EventProvider event = new EventMessage("smbEntrance", AnalyticsConstants.DEFAULT);
        event.getParams().put("from", origin);
        Analytics.track(event);

        // No new-task flag is added, so the given context must be one that can start an activity
        // directly.
        Intent intent = new Intent(context, ActivityRemoteList.class);
        context.startActivity(intent);
    }
}
