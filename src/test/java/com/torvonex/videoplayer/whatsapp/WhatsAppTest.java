package com.torvonex.videoplayer.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.videoplayer.AppLauncher;
import com.torvonex.videoplayer.pro.ActivityMediaList;
import com.torvonex.videoplayer.pro.ActivityMessenger;
import com.torvonex.videoplayer.prr.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppContext;
import unnamed.DownloadedFile;
import unnamed.RecentFilesAdapter;
import unnamed.ViewIds;
import unnamed.WhatsAppDownloadFragment;
import unnamed.WhatsAppPaths;

/** The status saver lists the status folder's files, saves them, plays one and removes saved ones. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppTest {

    static File status(String name, long modified) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (name.endsWith(".jpg")) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(new byte[100 * 1024]);
            }
        }
        file.setLastModified(modified);
        return file;
    }

    /** Starts the home. */
    static void home(AppLauncher launcher) throws Exception {
        // the rate dialog the home offers from its third resume on was already answered
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("mx_play_pro", 0).edit().putBoolean("isRateDialogShowed", true).commit();
        launcher.start(launcher.intent(ActivityMediaList.class.getName(), null, null));
        if (launcher.top() instanceof ActivityMessenger) {
            launcher.step("back");
        }
    }

    /** Opens the saver from the home's drawer. */
    static WhatsAppActivity open(AppLauncher launcher) throws Exception {
        home(launcher);
        launcher.step("click:drawer_toggle");
        launcher.step("wait:500");
        return (WhatsAppActivity) launcher.step("click:tv_whats_app_status");
    }

    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    static RecentFilesAdapter.RecentViewHolder recent(WhatsAppActivity saver, int position) {
        RecyclerView list = saver.findViewById(R.id.recent_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        return (RecentFilesAdapter.RecentViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsSavesAndPlaysStatuses() throws Exception {
        long now = System.currentTimeMillis();
        status("old.mp4", now - 30000);
        status("new.mp4", now - 10000);
        status("photo.jpg", now - 20000);
        status("notes.txt", now);
        status(".nomedia", now);

        final WhatsAppActivity saver = open(new AppLauncher());
        // Media files only, newest first.
        assertEquals(3, saver.recentAdapter.items.size());
        assertEquals(Arrays.asList("new.mp4", "photo.jpg", "old.mp4"), Arrays.asList(
                saver.recentAdapter.items.get(0).getName(), saver.recentAdapter.items.get(1).getName(),
                saver.recentAdapter.items.get(2).getName()));
        assertEquals(View.GONE, saver.findViewById(R.id.recent_empty).getVisibility());

        recent(saver, 0).progressView.performClick();
        recent(saver, 1).progressView.performClick();
        final WhatsAppDownloadFragment saved = saver.getSavedFragment();
        until(() -> saved.getItemCount() == 2);
        assertTrue(new File(WhatsAppPaths.getSaveFolder(), "new.mp4").isFile());
        assertTrue(new File(WhatsAppPaths.getSaveFolder(), "photo.jpg").isFile());
        assertFalse(new File(WhatsAppPaths.getSaveFolder(), "old.mp4").exists());
        assertEquals(100 * 1024, new File(WhatsAppPaths.getSaveFolder(), "new.mp4").length());
        assertEquals("Saved", ((TextView) recent(saver, 0).progressView).getText().toString());
        assertEquals("Save", ((TextView) recent(saver, 2).progressView).getText().toString());

        // A video status plays in the player.
        recent(saver, 0).cardView.performClick();
        Intent play = shadowOf(saver).getNextStartedActivity();
        assertEquals("com.torvonex.videoplayer.pro.ActivityScreen", play.getComponent().getClassName());
        assertEquals(Uri.fromFile(saver.recentAdapter.items.get(0)), play.getData());
        // An image status goes to another app's viewer through the app's FileProvider.
        recent(saver, 1).cardView.performClick();
        assertEquals("content", shadowOf(saver).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void savedStatusesAreMarkedAndRemoved() throws Exception {
        long now = System.currentTimeMillis();
        File status = status("clip.mp4", now);
        File copy = WhatsAppPaths.getSavedCopy(status);
        copy.getParentFile().mkdirs();
        new FileOutputStream(copy).close();

        final WhatsAppActivity saver = open(new AppLauncher());
        assertEquals(DownloadedFile.STATUS_SAVED, ((DownloadedFile) saver.recentAdapter.items.get(0)).status);
        final WhatsAppDownloadFragment saved = saver.getSavedFragment();
        until(() -> saved.getItemCount() == 1);

        // Long press selects, remove deletes the saved copy only.
        RecyclerView grid = saved.recyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1200);
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals(1, saved.getSelectedCount());
        saved.removeButton.performClick();
        until(() -> saved.getItemCount() == 0);
        assertFalse(copy.exists());
        assertTrue(status.exists());
        assertEquals(View.VISIBLE, saved.emptyView.getVisibility());
    }

    @Test
    public void theHomeListsTheSaverUntilItsCloseButtonHidesIt() throws Exception {
        AppLauncher launcher = new AppLauncher();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        home(launcher);
        // the home's first row opens the saver
        assertTrue(launcher.step("click:title") instanceof WhatsAppActivity);
        launcher.step("back");
        launcher.step("click:close");
        Activity home = launcher.step("click:Hide");
        assertFalse(AppContext.prefs.getBoolean("plugin_whats_app_downloader", true));
        assertEquals(null, home.findViewById(ViewIds.close));
    }

    @Test
    public void withoutStatusFolderTheEmptyStateShows() throws Exception {
        WhatsAppActivity saver = open(new AppLauncher());
        assertEquals(0, saver.recentAdapter.items.size());
        assertEquals(View.VISIBLE, saver.findViewById(R.id.recent_empty).getVisibility());
    }
}
