/*
 * Hosts the verification fragment and reacts to it through a VerifyListener. Title changes update
 * the toolbar; a successful verification sets AppContext.verified and FolderFragment.unlocked,
 * starts ActivityScreen and finishes. Both back and the up arrow go to ActivityMediaList and
 * finish. A fragment restored after recreation has its listener field unset, so onCreate assigns
 * the listener in both branches.
 */
package com.torvonex.privatefolder.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvonex.videoplayer.pro.ActivityMediaList;
import com.torvonex.videoplayer.pro.ActivityScreen;

import unnamed.AppContext;
import unnamed.BaseActivity;
import unnamed.FolderFragment;
import unnamed.IconIdResolver;
import com.torvonex.videoplayer.prr.R;
import unnamed.PrivateFolderVerifyFragment;
import unnamed.VerifyListener;
import unnamed.ViewIds;

public class PrivateVerifyActivity extends BaseActivity
{
    public static void start(Context context) {
        Intent intent = new Intent(context, PrivateVerifyActivity.class);
        // SINGLE_TOP reuses the activity when it is already on top rather than stacking a second
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * finish runs in the finally block, so this screen closes even when startActivity throws an
     * IllegalStateException; no other exception is caught.
     */
    public final void openMediaList() {
        try {
            startActivity(new Intent(this, ActivityMediaList.class));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen; it always leaves for the media list.
        openMediaList();
    }

    @Override
    public void onOrientationChanged(int orientation) { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(IconIdResolver.getInstance().getSkin().getIdFor("private_folder_theme"));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_verify);

        toolbar = (Toolbar)findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The mask limits the change to the up arrow, and its clicks arrive in
            // handleOptionsItem as android.R.id.home.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tagVerify);
        if (fragment instanceof PrivateFolderVerifyFragment) {
            ((PrivateFolderVerifyFragment)fragment).listener = listener;
        } else {
            Bundle extras = getIntent().getExtras();
            fragment = new PrivateFolderVerifyFragment();
            if (extras != null)
                fragment.setArguments(extras);
            ((PrivateFolderVerifyFragment)fragment).listener = listener;
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(ViewIds.fragment_container, fragment, tagVerify);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean handleOptionsItem(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            openMediaList();
            return true;
        }
        return false;
    }

    /**
     * Null until onCreate runs; the listener checks for this before setting a title.
     */
    public Toolbar toolbar;
    /**
     * The fixed tag lets onCreate find the restored fragment after recreation.
     */
    public final String tagVerify = "tag_verify";
    public VerifyListener listener = new VerifyListener() {
        @Override
        public void onTitleChanged(int resId) {
            final Toolbar toolbar = PrivateVerifyActivity.this.toolbar;
            if (toolbar != null) {
                // A resource id of -1 clears the title; any other id is resolved as a string
                // resource.
                toolbar.setTitle(resId == -1 ? "" : PrivateVerifyActivity.this.getResources().getString(resId));
            }
        }

        @Override
        public void onVerified() {
            // Both flags are set before the next screen starts; PrivateFolderActivity clears
            // unlocked again in its onStop.
            AppContext.verified = true;
            FolderFragment.unlocked = true;
            Intent intent = new Intent(PrivateVerifyActivity.this, ActivityScreen.class);
            intent.putExtra("launcher", "com.torvonex.videoplayer.service.PlayService");
            PrivateVerifyActivity.this.startActivity(intent);
            PrivateVerifyActivity.this.finish();
        }
    };
}
