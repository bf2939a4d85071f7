package com.torvonex.videoplayer.whatsapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torvonex.videoplayer.prr.R;

import java.io.File;

import unnamed.AppContext;
import unnamed.DownloadHost;
import unnamed.DownloadTracker;
import unnamed.DownloadedFile;
import unnamed.RecentFilesAdapter;
import unnamed.StringResources;
import unnamed.ThemedActivity;
import unnamed.ViewIds;
import unnamed.WhatsAppDownloadFragment;
import unnamed.WhatsAppPaths;

/**
 * The status saver: the statuses found in the messaging app's status folder (each can be saved
 * or played), and below them the grid of saved statuses (select, remove, play).
 */
public class WhatsAppActivity extends ThemedActivity implements DownloadHost {

    public RecentFilesAdapter<DownloadedFile> recentAdapter;
    public View recentEmpty;

    /** Opens the saver; launchClass, when given, is the player statuses are played with. */
    public static void start(Activity activity, Class launchClass) {
        Intent intent = new Intent(activity, WhatsAppActivity.class);
        if (launchClass != null) {
            intent.putExtra("launch_class", launchClass.getName());
        }
        activity.startActivity(intent);
    }

    /**
     * Plays a video status in the player, shows an image status in the system's viewer (through the
     * app's FileProvider: a file:// URI handed to another app throws FileUriExposedException).
     */
    public static void play(Activity activity, DownloadedFile file) {
        if (activity == null) {
            return;
        }
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (file.isVideo()) {
            String launchClass = activity.getIntent().getStringExtra("launch_class");
            intent.setData(uri);
            intent.setClassName(activity, launchClass != null ? launchClass : "com.torvonex.videoplayer.pro.ActivityScreen");
        } else {
            uri = FileProvider.getUriForFile(activity, activity.getString(StringResources.file_provider_authorities), file);
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            android.util.Log.w("WhatsAppActivity", "no viewer for " + uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_app);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        setTitle(StringResources.title_download_whats_app_status);

        RecyclerView recentList = findViewById(R.id.recent_list);
        recentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recentAdapter = new RecentFilesAdapter<DownloadedFile>(this, null);
        recentList.setAdapter(recentAdapter);
        recentEmpty = findViewById(R.id.recent_empty);
        loadRecent();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.fragment_container, new WhatsAppDownloadFragment()).commit();
        }
    }

    /** Lists the status folder; statuses newer than the last visit are marked new. */
    public void loadRecent() {
        long lastSeen = AppContext.prefs.getLong("whats_app_status_last_seen", 0);
        recentAdapter.items.clear();
        for (File file : WhatsAppPaths.listMedia(WhatsAppPaths.getStatusFolder())) {
            DownloadedFile status = new DownloadedFile(file, WhatsAppPaths.getSavedCopy(file).exists()
                    ? DownloadedFile.STATUS_SAVED : DownloadedFile.STATUS_NOT_SAVED);
            if (DownloadTracker.get(this).isSaving(file)) {
                status.status = DownloadedFile.STATUS_SAVING;
            }
            status.isNew = file.lastModified() > lastSeen;
            recentAdapter.items.add(status);
        }
        recentAdapter.notifyDataSetChanged();
        recentEmpty.setVisibility(recentAdapter.items.isEmpty() ? View.VISIBLE : View.GONE);
        AppContext.prefs.edit().putLong("whats_app_status_last_seen", System.currentTimeMillis()).apply();
    }

    public WhatsAppDownloadFragment getSavedFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
        return fragment instanceof WhatsAppDownloadFragment ? (WhatsAppDownloadFragment) fragment : null;
    }

    /** Back leaves selection mode first. */
    @Override
    public void onBackPressed() {
        WhatsAppDownloadFragment saved = getSavedFragment();
        if (saved != null && saved.adapter != null && saved.adapter.selectionMode) {
            saved.setSelectionMode(false);
            updateSelection(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onEmptyChanged(boolean empty) {
        WhatsAppDownloadFragment saved = getSavedFragment();
        if (empty && saved != null && saved.adapter.selectionMode) {
            saved.setSelectionMode(false);
            updateSelection(false);
        }
    }

    /** The subtitle shows how many saved statuses are selected while selecting. */
    @Override
    public void updateSelection(boolean notify) {
        ActionBar bar = getSupportActionBar();
        WhatsAppDownloadFragment saved = getSavedFragment();
        if (bar == null) {
            return;
        }
        if (saved == null || saved.adapter == null || !saved.adapter.selectionMode) {
            bar.setSubtitle(null);
        } else {
            bar.setSubtitle(saved.getSelectedCount() + " / " + saved.getItemCount());
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
    }
}
