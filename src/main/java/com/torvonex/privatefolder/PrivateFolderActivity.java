/*
 * Hosts the private folder screen, with a FolderFragment in the main container and an optional
 * overlay fragment in a second container. The static FolderFragment.unlocked flag is shared state:
 * onStop clears it, new intents keep it only while a private user exists, and onStart dismisses
 * the overlay while it is false. Back presses go first to the overlay, then close it, then go to
 * the folder fragment. Callers enter through launch or startWithFiles, which pass file paths and
 * an origin path as extras that become the folder fragment's arguments.
 */
package com.torvonex.privatefolder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import com.torvonex.videoplayer.prr.R;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.FolderFragment;
import unnamed.IconIdResolver;
import unnamed.InputStateListener;
import unnamed.LockCallback;
import unnamed.MediaListItem;
import unnamed.PrivateFolderFragment;
import unnamed.ViewIds;
import unnamed.VideoFileManager;
import unnamed.VideoListPresenter;

public class PrivateFolderActivity extends BaseActivity
{
    /**
     * Returns true only when an overlay was removed, which lets onBackPressed consume the press.
     */
    public boolean dismissAddFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(ViewIds.fragment_container_add);
        if (f != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(0, R.anim.slide_out_bottom, 0, 0);
            ft.remove(f);
            // Allowing state loss lets this run from onStart and onNewIntent without throwing if
            // state was already saved.
            ft.commitAllowingStateLoss();

            f = fm.findFragmentById(ViewIds.fragment_container);
            if (f instanceof FolderFragment) {
                // The list lives in the folder fragment's child manager under "tag_list" and is
                // refreshed so changes made in the overlay show up.
                Fragment fx = ((FolderFragment)f).getChildFragmentManager().findFragmentByTag("tag_list");
                if (fx instanceof PrivateFolderFragment) {
                    VideoListPresenter listPresenter = ((PrivateFolderFragment)fx).presenter2;
                    if (listPresenter != null)
                        listPresenter.refresh();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        Fragment f = fm.findFragmentById(ViewIds.fragment_container_add);
        // The overlay gets first refusal; only if it does not handle the press is it dismissed.
        if (f instanceof InputStateListener && ((InputStateListener)f).handleBackPressed()) {
            return;
        }

        if (dismissAddFragment()) {
            return;
        }

        f = fm.findFragmentById(ViewIds.fragment_container);
        if (f instanceof InputStateListener && ((InputStateListener)f).handleBackPressed()) {
            return;
        }

        // The default behaviour runs only when neither fragment consumed the press and no overlay
        // was open.
        super.onBackPressed();
    }

    @Override
    public void onOrientationChanged(int orientation) { }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The skin theme is set before super.onCreate and setContentView so inflated views pick it
        // up.
        setTheme(IconIdResolver.getInstance().getSkin().getIdFor("private_folder_theme"));

        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window contents in the recents list.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_private_folder);

        // After recreation the fragment manager restores "tag_folder", so this call reloads it
        // rather than adding a second copy.
        showFolderFragment();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets showFolderFragment read the new extras through getIntent.
        setIntent(intent);
        // The screen stays unlocked only if a private user still exists.
        FolderFragment.unlocked = FolderFragment.unlocked && AppUtils.hasPrivateUser();
        dismissAddFragment();
        showFolderFragment();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Because onStop clears the flag, returning to this screen drops any overlay unless
        // something set unlocked again in between.
        if (!FolderFragment.unlocked) {
            dismissAddFragment();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen always relocks it, so the next visit needs verification again.
        FolderFragment.unlocked = false;
    }

    public final void showFolderFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("tag_folder");
        if (fragment != null) {
            if (fragment instanceof FolderFragment) {
                ((FolderFragment)fragment).setArguments(getIntent().getExtras());
                FolderFragment.unlocked = FolderFragment.unlocked && AppUtils.hasPrivateUser();
                ((FolderFragment)fragment).reload(true);
            }
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            fragment = new FolderFragment();
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                fragment.setArguments(extras);
            ft.add(ViewIds.fragment_container, fragment, "tag_folder");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * A null or empty list, or an empty path, is left out of the intent instead of being sent as
     * an empty extra.
     */
    public static void launch(Context context, List<String> paths, String path) {
        Intent intent = new Intent(context, PrivateFolderActivity.class);
        if (paths != null && !paths.isEmpty()) {
            ArrayList<String> arr = new ArrayList<>(paths);
            intent.putStringArrayListExtra("key_file_paths", arr);
        }
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra("key_from", path);
        }
        // SINGLE_TOP delivers a repeat launch to onNewIntent when this activity is already on top,
        // instead of stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Items without a media file are skipped. When a private user exists, the paths go through
     * VideoFileManager instead of launching directly.
     */
    public static void startWithFiles(
            Context context, List<MediaListItem> items, String path) {

        List<String> paths = new ArrayList<>();
        for (MediaListItem item : items) {
            if (item.getMediaFile() == null) {
                continue;
            }
            paths.add(item.getMediaFile().path);
        }

        if (AppUtils.hasPrivateUser()) {
            VideoFileManager lockHelper = VideoFileManager.getInstance();
            // The origin path is passed along with the file paths, and this branch does not start
            // the activity itself.
            lockHelper.lockFiles(paths, new LockCallback(lockHelper), path);
        } else {
            PrivateFolderActivity.launch(context, paths, path);
        }
    }
}
