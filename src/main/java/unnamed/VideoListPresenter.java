/*
 * Drives the private-folder video list. It builds a thumbnail loader styled from theme attributes,
 * rebuilds the entry list from the private files plus per-file database rows, and runs the unlock,
 * delete and video-info dialogs. The view is always cast to PrivateFolderFragment, and its
 * adapter, empty view, swipe-refresh layout and action mode are updated directly. items is the
 * shared list that refresh replaces, removeByPath shrinks and updateView sorts. selectedItems and
 * selectedPaths hold the selection, and all of these fields are read and written without locks.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDoneException;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvonex.io.Files;
import com.torvonex.media.directory.MediaFile;
import com.torvonex.videoplayer.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoListPresenter implements Callback, PlaybackListener {
    public VideoListView view;
    public Context context;
    /**
     * Built once in the constructor around a ThumbShaper whose sizes come from dimension resources
     * and whose frame comes from the ListAppearance theme attributes.
     */
    public final PrivateThumbnailLoader imageLoader;
    public final Handler handler;
    /**
     * Set to the dialogs last returned by confirmUnlock and confirmDelete; each call replaces the
     * previous reference.
     */
    public AppAlertDialog unlockDialog, deleteDialog;
    public ConfirmDialog confirmDialog;
    /**
     * Non-null while a play-info load is in flight; loadPlayInfo starts nothing new until one of
     * the loader's callbacks clears it.
     */
    public PlayInfoLoader pendingLoader;
    /**
     * Re-entry guard for refresh, set at its start and cleared near its end.
     */
    public boolean loading = false;
    public List<PrivateFileEntry> items = new ArrayList<>();
    /**
     * Emptied on every refresh.
     */
    public Set<String> selectedPaths = new HashSet<>();
    public Set<PrivateFileEntry> selectedItems = new HashSet<>();
    /**
     * Timestamp of the newest resume point in the database, or -1 when there is none or the query
     * raises SQLiteDoneException; refresh copies it into each entry's lastPosition.
     */
    public long lastUpdateTime = -1;

    public VideoListPresenter(Context context, VideoListView view) {
        this.view = view;
        this.context = context;
        // Bound to the main looper and shared by the ThumbShaper and the thumbnail loader.
        handler = new Handler(Looper.getMainLooper());
        Resources res = context.getResources();
        // Every attribute read from this array happens inside the try, so recycle in the finally
        // returns it even if a getDrawable call throws.
        TypedArray ta = context.obtainStyledAttributes(R.styleable.ListAppearance);
        ThumbShaper.Builder builder = new ThumbShaper.Builder();
        builder.thumbWidth = L.thumbWidth;
        builder.thumbHeight = L.thumbHeight;
        builder.playTimePaddingLeft = res.getDimensionPixelSize(R.dimen.listPlayTimePaddingLeft);
        builder.playTimePaddingTop = res.getDimensionPixelSize(R.dimen.listPlayTimePaddingTop);
        builder.playTimePaddingRight = res.getDimensionPixelSize(R.dimen.listPlayTimePaddingRight);
        builder.playTimePaddingBottom = res.getDimensionPixelSize(R.dimen.listPlayTimePaddingBottom);
        builder.playTimeMarginRight = res.getDimensionPixelSize(R.dimen.listPlayTimeMarginRight);
        builder.playTimeMarginBottom = res.getDimensionPixelSize(R.dimen.listPlayTimeMarginBottom);
        builder.playTimeRoundCorner = res.getDimensionPixelSize(R.dimen.listPlayTimeRoundCorner);
        try {
            // A frame type of 0 or any value other than 1 or 2 leaves builder.frame unset, so
            // thumbnails get no frame.
            int frameType = ta.getInt(R.styleable.ListAppearance_listThumbFrameType,
                    0);
            switch (frameType) {
                case 1:
                    // Type 1 uses a solid frame drawable only if the theme supplies one; otherwise
                    // it falls back to no frame.
                    Drawable soldFrame = ta.getDrawable(R.styleable.ListAppearance_listThumbSoldFrame);
                    if (soldFrame != null) {
                        ThumbShaper.SoldFrame frame = new ThumbShaper.SoldFrame();
                        frame.drawable = soldFrame;
                        builder.frame = frame;
                    }
                    break;
                case 2:
                    ThumbShaper.RoundFrame frame = new ThumbShaper.RoundFrame();
                    Drawable maskShadow = ta.getDrawable(R.styleable.ListAppearance_listThumbMaskShadow);
                    // The theme's shadow is used only when it is a BitmapDrawable; any other
                    // drawable, or none, falls back to the bundled round shadow bitmap.
                    if (maskShadow instanceof BitmapDrawable) {
                        frame.shadow = ((BitmapDrawable) maskShadow).getBitmap();
                    }
                    if (frame.shadow == null) {
                        frame.shadow = BitmapFactory.decodeResource(context.getResources(), R.drawable.thumb_round_shadow);
                    }
                    frame.mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.thumb_round_mask);
                    frame.paint = new Paint();
                    // DST_OUT erases destination pixels wherever the mask is opaque, which is what
                    // cuts the round shape out of the thumbnail.
                    frame.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    builder.frame = frame;
                    break;
            }
        } finally {
            ta.recycle();
        }
        ThumbShaper thumbShaper = new ThumbShaper(builder, handler);
        imageLoader = new PrivateThumbnailLoader(context, thumbShaper, handler);
    }

    public void refresh() {
        // A call made while a refresh is still running returns at once instead of queuing.
        if (loading) {
            return;
        }
        loading = true;
        SwipeRefreshLayout swipeRefresh = ((PrivateFolderFragment) view).swipeRefreshLayout;
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
        List<PrivateFileEntry> videoList = new ArrayList<>();
        try {
            // An IOException leaves videoList empty. If items is also empty, the merge below is
            // skipped.
            videoList = AppUtils.listPrivateFiles();
        } catch (IOException e) {
            e.printStackTrace();
        }
        DatabaseSession dbSession = null;
        // The newest resume point is read once per refresh. A missing point and a
        // SQLiteDoneException both give -1, and the session is released in every case.
        try {
            dbSession = DatabaseSession.acquire();
            DatabaseSession.ResumePoint mostRecentPoint = dbSession.getLatestResumePoint();
            lastUpdateTime = mostRecentPoint == null ? -1 : mostRecentPoint.timestamp;
        } catch (SQLiteDoneException e) {
            lastUpdateTime = -1;
        } finally {
            if (dbSession != null)
                dbSession.release();
        }
        // Nothing is rebuilt only when both lists are empty. If videoList is empty but items is
        // not, items ends up cleared, so files gone from disk drop out.
        if (!videoList.isEmpty() || !items.isEmpty()) {
            List<PrivateFileEntry> newItemList = new ArrayList<>();
            // Old entries are indexed by absolute path so that state survives the reload; if two
            // old entries share a path, the later one wins.
            Map<String, PrivateFileEntry> oldFileEntryMaps = new HashMap<>();
            for (PrivateFileEntry item : items) {
                oldFileEntryMaps.put(item.absolutePath(), item);
            }
            for (PrivateFileEntry fileEntry2 : videoList) {
                PrivateFileEntry matched = oldFileEntryMaps.get(fileEntry2.absolutePath());
                // An entry for a path seen before inherits that entry's probe info, size and
                // selected flag.
                if (matched != null) {
                    fileEntry2.probeInfo = matched.probeInfo;
                    fileEntry2.size = matched.size;
                    fileEntry2.selected = matched.selected;
                }
                // These zeros remain when there is no row, when a column is NULL, or when the
                // query throws SQLiteDoneException.
                long lastWatchTime = 0;
                long finishTime = 0;
                long fileTimeOverriden = 0;
                Cursor cursor = null;
                DatabaseSession session = null;
                try {
                    // One database session is acquired and released per file, around that file's
                    // single query.
                    session = DatabaseSession.acquire();
                    cursor = session.rawQuery("SELECT LastWatchTime, FinishTime, FileTimeOverriden FROM VideoFile WHERE Id="
                                    + session.getId(new MediaFile(fileEntry2.absolutePath(), 304)),
                            null);
                    if (cursor.moveToFirst()) {
                        lastWatchTime = cursor.isNull(0) ? 0 : cursor.getLong(0);
                        finishTime = cursor.isNull(1) ? 0 : cursor.getLong(1);
                        fileTimeOverriden = cursor.isNull(2) ? 0 : cursor.getLong(2);
                    }
                } catch (SQLiteDoneException e) {
                    e.printStackTrace();
                } finally {
                    // Errors from closing the cursor are ignored, so the session is still
                    // released.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                    if (session != null) {
                        session.release();
                    }
                }
                fileEntry2.size = lastWatchTime;
                fileEntry2.modifiedTime = finishTime;
                fileEntry2.addedTime = fileTimeOverriden;
                fileEntry2.lastPosition = lastUpdateTime;
                newItemList.add(fileEntry2);
            }
            // At this point the entries keep videoList's order; updateView sorts them.
            items.clear();
            items.addAll(newItemList);
        }
        // Path selection is cleared on every refresh, while selectedItems and each entry's
        // selected flag are kept.
        selectedPaths.clear();
        updateView();
        loading = false;
        swipeRefresh = ((PrivateFolderFragment) view).swipeRefreshLayout;
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }


    @Override
    public void onResult(Object result) {
        // The result must be a List of path strings. A null or empty list shows the unable-to-lock
        // toast; any other list is passed to handleLocked and the list is reloaded.
        List<String> filePaths = (List<String>) result;
        if (filePaths == null || filePaths.isEmpty()) {
           AppUtils.showToastById(StringResources.unable_lock_toast);
        } else {
            VideoFileManager.handleLocked(filePaths);
            refresh();
        }
    }

    @Override
    public Uri getUri() {
        // Always null.
        return null;
    }

    /**
     * Sorts items in place by PrivateFileEntry's natural order before passing them on. When items is
     * empty, it clears the adapter and shows the empty view.
     */
    public final void updateView() {
        if (items.isEmpty()) {
            PrivateFolderFragment fragment = (PrivateFolderFragment) view;
            // The adapter is reset only if it still shows rows, which avoids a redraw when it is
            // already empty.
            if (fragment.adapter != null && fragment.adapter.getItemCount() > 0) {
                fragment.adapter.items = new ArrayList<>();
                fragment.adapter.notifyDataSetChanged();
            }
            // The empty view is shown and the options menu invalidated only when the view is not
            // already visible, and the menu only while the activity is alive.
            if (fragment.emptyView != null && fragment.emptyView.getVisibility() != View.VISIBLE) {
                ViewUtils.show(fragment.emptyView);
                Activity activity = fragment.getActivity();
                if (ActivityChecks.isAlive(activity)) {
                    activity.invalidateOptionsMenu();
                }
            }
        } else {
            // Collections.sort reorders items itself, so the fragment receives this same sorted
            // list.
            Collections.sort(items);
            ((PrivateFolderFragment) view).setItems(items);
        }
    }

    public boolean unlockFromBundle(Bundle bundle) {
        // Paths come from key_file_paths. A null bundle, a missing list or an empty list returns
        // false without calling the manager.
        List<String> filePaths = bundle != null ? bundle.getStringArrayList("key_file_paths") :
                null;
        if (filePaths == null || filePaths.isEmpty()) {
            return false;
        }
        // The origin defaults to an empty string. lockFiles gets this presenter as its callback,
        // and its return value becomes the result.
        String from = bundle.getString("key_from", "");
        return VideoFileManager.getInstance().lockFiles(filePaths, this, from);
    }

    public boolean confirmUnlock(final List<PrivateFileEntry> files, final Callback<List<String>> callback) {
        // files must be non-null here, because its size picks the plural title and message before
        // the click handler runs. The unlock starts only from the dialog's positive button.
        unlockDialog = AppUtils.showPrivateFolderDialog(context,
                context.getResources().getQuantityString(R.plurals.unlock_video_title, files.size(), files.size()),
                context.getResources().getQuantityString(R.plurals.video_will_be_moved_to_public, files.size()), "",
                StringResources.unlock,
                StringResources.button_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        VideoFileManager manager = VideoFileManager.getInstance();
                        List<String> filePaths = new ArrayList<>();
                        if (files != null) {
                            for (PrivateFileEntry file : files) {
                                filePaths.add(file.absolutePath());
                            }
                        }
                        // Runs with the unlocked paths. It removes each one from items, redraws,
                        // posts the success notice, forwards the paths to the caller's callback if
                        // one was given, and logs an analytics event. A null or empty result does
                        // nothing.
                        Callback resultCallback = new Callback() {

                            @Override
                            public void onFilesUnlocked(Object result) {
                                List<String> filepaths = (List<String>) result;
                                if (filepaths == null || filepaths.isEmpty()) {
                                    return;
                                }
                                for (String filePath : filepaths) {
                                    removeByPath(filePath);
                                }
                                updateView();
                                VideoFileManager.notifyResult(filepaths, R.plurals.successfully_recover_from_private_folder);
                                if (callback != null) {
                                    callback.onFilesUnlocked(filepaths);
                                }
                                Analytics.logEvent("fileUnlocked");
                            }
                        };
                        // Only one unlock task runs at a time.
                        if (manager.unlockTask == null) {
                            (manager.unlockTask = new VideoFileManager.UnlockTask(new UnlockTaskListener(manager, resultCallback)))
                                    .executeOnExecutor(ExecutorPool.getExecutor(), new List[]{filePaths});
                        }
                    }
                }, null);
        // Returns true as soon as the dialog is shown, before any unlock has run.
        return true;
    }

    public final void removeByPath(String filePath) {
        // Only the first entry whose path matches is removed; TextUtils.equals also treats two
        // null paths as equal. The fragment receives items even when nothing matched.
        Iterator<PrivateFileEntry> iterator = items.iterator();
        while (iterator.hasNext()) {
            PrivateFileEntry item = iterator.next();
            if (TextUtils.equals(item.absolutePath(), filePath)) {
                iterator.remove();
                selectedItems.remove(item);
                // Stopping after one match means duplicate paths need one call each.
                break;
            }
        }
        ((PrivateFolderFragment) view).setItems(items);
    }

    public void loadPlayInfo(final Activity activity, final PrivateFileEntry file, final String from) {
        // Nothing is loaded for an activity that is finishing or gone.
        if (!ActivityChecks.isAlive(activity)) {
            return;
        }
        // A request made while another is pending is dropped, not queued.
        if (pendingLoader != null) {
            return;
        }
        // Both outcomes clear pendingLoader before opening the dialog. On failure the dialog gets
        // an EmptyMediaInfo and a null result instead of real media info.
        PlayInfoLoader loader = new PlayInfoLoader(activity, file.absolutePath(), true, new PlayInfoLoader.Callback() {
            @Override
            public void onLoaded(MediaInfoReader value, BasicMediaInfo media, MediaInfoResult vs) {
                pendingLoader = null;
                showVideoDialog(VideoListPresenter.this, activity, file, from, media, vs);
            }

            @Override
            public void onFailed(Throwable error) {
                pendingLoader = null;
                showVideoDialog(VideoListPresenter.this, activity, file, from, new EmptyMediaInfo(), null);
            }
        });
        pendingLoader = loader;
        PlayInfoLoader.Worker dispatcher = PlayInfoLoader.worker;
        // The load runs on the shared worker's handler, not on the main thread.
        dispatcher.handler.post(new PlayInfoLoadTask(dispatcher, loader.activity, loader));
        // Give up waiting for the loader after 15 seconds.
        loader.handler.postDelayed(loader, 15000L);
    }

    public static void showVideoDialog(VideoListPresenter presenter,
                                        final Activity activity,
                                        PrivateFileEntry file,
                                        String from,
                                        BasicMediaInfo fileProber,
                                        MediaInfoResult ra) {
        // The dialog is built only while the activity is alive.
        if (ActivityChecks.isAlive(activity)) {
            try {
                // The database session lives only until show() returns. fileProber is closed in
                // the outer finally even if building the dialog throws.
                DatabaseSession dbSession = DatabaseSession.acquire();
                try {

                    MediaFile mediaFile = new MediaFile(file.absolutePath(), 304);
                    presenter.confirmDialog = new ConfirmDialog(activity, mediaFile.uri(),
                            fileProber, ra, presenter, dbSession, 7, -1, from);
                    presenter.confirmDialog.setCanceledOnTouchOutside(true);
                    // When the activity has a DialogManager, the dialog is added to its list and
                    // that manager becomes the dismiss listener.
                    DialogManager dialogRegistry = DialogManager.from(activity);
                    if (dialogRegistry != null) {
                        presenter.confirmDialog.setOnDismissListener(dialogRegistry);
                        dialogRegistry.dialogs.add(presenter.confirmDialog);
                        dialogRegistry.onDialogAdded(presenter.confirmDialog);
                    }
                    presenter.confirmDialog.setCancelable(true);
                    presenter.confirmDialog.addButton(DialogInterface.BUTTON_POSITIVE,
                            activity.getString(android.R.string.ok), null);
                    presenter.confirmDialog.show();
                } finally {
                    dbSession.release();
                }
            } finally {
                fileProber.close();
            }
        }
    }

    /** Redraws the list after a change of the items' selected flags. */
    public void notifyChanged() {
        PrivateFolderFragment fragment = (PrivateFolderFragment) view;
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }

    public void dismissDialog(Dialog dialog) {
        // Accepts null and dismisses a dialog only if it is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean confirmDelete(final List<PrivateFileEntry> files) {
        int menu_delete = StringResources.menu_delete;
        // The plural form is picked by file count, so files must be non-null.
        CharSequence build = context.getResources().getQuantityText(R.plurals.edit_inquire_delete_file, files.size());
        // Names are joined one per line with no trailing line break; for example, files named a
        // and b give a, a line break, then b.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < files.size(); i++) {
            builder.append(files.get(i).name);
            if (i != files.size() - 1) {
                builder.append("\n");
            }
        }
        deleteDialog = AppUtils.showConfirmDialog(context,
                menu_delete,
                build,
                builder.toString(),
                android.R.string.ok, StringResources.button_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each file is deleted from disk, dropped from the selection and removed
                        // from the list. The action mode then ends if the fragment's presenter2
                        // selection is empty, or its selection display is updated otherwise. These
                        // checks run once per file, inside the loop.
                        for (PrivateFileEntry fileEntry2 : files) {
                            Files.delete2(fileEntry2.absolutePath());
                            selectedItems.remove(fileEntry2);
                            removeByPath(fileEntry2.absolutePath());
                            PrivateFolderFragment fragment = (PrivateFolderFragment) view;
                            if (fragment.presenter2.selectedItems.size() <= 0) {
                                fragment.finishActionMode();
                            } else {
                                fragment.updateSelectionState(fragment.actionMode);
                            }
                        }
                    }
                }, null);
        // Returns true once the dialog is shown; the deletion runs only from its positive button.
        return true;
    }
}
