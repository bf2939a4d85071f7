package com.torvonex.videoplayer;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.AppCompatTextView;
import com.torvonex.io.Files;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.PlaybackController;
import java.io.File;
import java.util.ListIterator;
import java.util.Set;

import unnamed.ActionListener;
import unnamed.ActivityListener;
import unnamed.AlertDialog2;
import unnamed.AnalyticsPrefs;
import unnamed.AppConfig;
import unnamed.AppContext2;
import unnamed.AppUtils;
import unnamed.ArrayResourceIds;
import unnamed.BaseActivity2;
import unnamed.BaseActivity3;
import unnamed.ControlListener;
import unnamed.DialogManager;
import unnamed.HostActivity;
import unnamed.LayoutRes;
import unnamed.MediaFiles;
import unnamed.MediaListener;
import unnamed.MediaStartReporter;
import unnamed.OpenRequest;
import unnamed.PathUtils;
import unnamed.PlaybackController2;
import unnamed.PlaybackEngine;
import unnamed.PlaybackListener;
import unnamed.Playlist;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistItem;
import unnamed.ScreenCallback;
import unnamed.SimpleDataSetObservable;
import unnamed.StringFormatter;
import unnamed.StringResources;
import unnamed.StyleableRes;
import unnamed.UriUtils;
import unnamed.ViewState;
import unnamed.WaitDialog;
import unnamed.ZoomDialogAdapter;

@TargetApi(14)
public class ActivityScreen extends BaseActivity3
        implements SubView.Listener, PlaybackListener, SurfaceHolder.Callback, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, PlaybackController.Listener, SubtitlePanel.PanelListener,
        ControlListener.Callback, PlayService.Client, HostActivity.OptionSelectionListener,
        PlaybackEngine.Listener, ActionBar.a, Handler.Callback, DialogManager.Listener,
        AnalyticsPrefs.PreferenceListener, MediaListener.Callback, ScreenCallback.Listener,
        ActionListener.Callback, MediaButtonReceiver.Listener, View.OnSystemUiVisibilityChangeListener,
        PlaybackController2, PlaylistAdapter.Listener, ActivityListener {

    public class ControlClickListener implements View.OnClickListener, View.OnLongClickListener {
        ControlClickListener() {
        }

        @Override
        public void onClick(View view) {
            player.toggle(false);
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false while busy leaves the long press unconsumed. Otherwise playback
            // starts muted.
            if (player.busy)
                return false;
            isAudioMuted = true;
            updateControls(false);
            player.start();
            return true;
        }
    }

    public class DialogDismissListener implements DialogInterface.OnDismissListener {
        DialogDismissListener() {
        }

        /**
         * The dialog is dropped from the manager's list before the manager and activity hear of
         * the dismissal.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            dialogManager.dialogs.remove(dialog);
            dialogManager.onDialogDismissed(dialog);
            onDismissed(ActivityScreen.this);
        }
    }

    public class FontCacheDialog extends WaitDialog {
        public FontCacheDialog() {
            super(ActivityScreen.this);
            // Cannot be cancelled, so it stays up until closed in code.
            setCancelable(false);
            progressStyle = 0;
            setProgressMessage(ActivityScreen.this.getString(StringResources.wait_for_building_fontcache));
        }
    }

    public class FadingTextView extends AppCompatTextView implements Animation.AnimationListener {
        public Animation animation;
        public boolean removeOnAnimationEnd;

        public FadingTextView(Context context) {
            super(context);
        }

        /**
         * Clears any pending removal, so a message reused while fading out stays on screen.
         */
        public void setTextAndReset(CharSequence text) {
            removeOnAnimationEnd = false;
            super.setText(text);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Removes the activity's current animatedMessage and clears the field.
            if (removeOnAnimationEnd) {
                uiLayout.removeView(animatedMessage);
                animatedMessage = null;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * position starts at initialValue, and initialValue keeps the starting value after position
     * changes.
     */
    public static class IntState {
        public final int initialValue;
        public int position;

        public IntState(int i) {
            initialValue = i;
            position = i;
        }
    }

    public final ViewState eventBus = new ViewState();
    public MediaStartReporter pendingState;
    public int pendingMode;
    public PlaylistItem currentItem;
    public int currentItemIndex;
    public int cursorIndex;
    public int decodeFlags;
    public boolean rotationLocked;
    public boolean fullscreen;
    public boolean hideControls;
    public boolean autoHideFlag;
    public PlaybackEngine player;
    public FadingTextView animatedMessage;
    public TextView durationText;
    public ImageButton lockButton;
    public ControlListener menuController;
    public PlaylistItem audioState;
    public boolean isPaused;
    public int brightnessLevel;
    public boolean isAudioMuted;
    public boolean isEmpty;
    public UILayout uiLayout;

    public ZoomDialogAdapter barState;
    public boolean controlsVisible;
    public Animation fadeAnimation;
    public boolean started;

    public Uri currentUri;
    public Uri currentUri2;
    public OpenRequest subtitleInfo;
    public float ratio;
    public boolean showLeftTime;

    public class PlayModeDialog implements ListAdapter, View.OnClickListener, View.OnLongClickListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, AdapterView.OnItemClickListener {
        public ListView listView;
        public DataSetObservable observable;
        public LayoutInflater inflater;
        public int layoutResId;
        public boolean shuffle;
        // 0: no loop, 1: loop one, 9: loop all
        public int loopMode;

        PlayModeDialog() {
        }

        /**
         * currentUri takes the result even when it is null, but a start report is prepared only
         * when another item exists.
         */
        public void onClick(View v) {
            reportPlaybackTime();
            Uri originalUri = player.next();
            currentUri = originalUri;
            if (originalUri != null) {
                pendingState = new MediaStartReporter();
                pendingState.startBySelf = true;
                pendingState.fromPlayList = true;
            }
        }

        public boolean onLongClick(View v) {
            if (isFinishing()) {
                return false;
            }
            // Works on copies of the global settings; they are written back only by savePlayMode.
            this.loopMode = AppConfig.loopMode;
            this.shuffle = AppConfig.shuffle;
            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(ActivityScreen.this);
            builder.setTitle(StringResources.next);
            AlertController.b alertParams = builder.params;
            alertParams.t = this;
            alertParams.u = null;
            builder.setPositiveButton(android.R.string.ok, this);
            builder.setNegativeButton(StringResources.close, null);
            AlertDialog2 dialog = builder.create();
            this.listView = dialog.alert.g;
            // 2 is multiple-choice mode, so each row keeps its own check state and the mode items
            // can be toggled on their own.
            this.listView.setChoiceMode(2);
            this.listView.setOnItemClickListener(this);
            // registerDataSetObserver uses this observable, so it is created before the dialog is
            // shown.
            this.observable = new SimpleDataSetObservable();
            this.inflater = dialog.getLayoutInflater();
            TypedArray arr = obtainStyledAttributes(StyleableRes.AlertDialog);
            // Falls back to the material multi-choice row layout when the theme gives none. The
            // TypedArray is recycled right after.
            this.layoutResId = arr.getResourceId(StyleableRes.AlertDialog_multiChoiceItemLayout, LayoutRes.select_dialog_multichoice_material);
            arr.recycle();
            BaseActivity2 activity = ActivityScreen.this;
            activity.showDialog(dialog, activity.dialogManager, this);
            // Check states are set after the dialog is shown, from the values copied out of
            // AppConfig above.
            updateCheckedItems();
            return true;
        }

        /**
         * Items 0 and 1 must never both be checked, so both are set from loopMode on every change.
         * A loopMode other than 0, 1 or 9 leaves them as they are.
         */
        public final void updateCheckedItems() {
            switch (this.loopMode) {
                case 0:
                    this.listView.setItemChecked(0, false);
                    this.listView.setItemChecked(1, false);
                    break;
                case 1:
                    this.listView.setItemChecked(0, true);
                    this.listView.setItemChecked(1, false);
                    break;
                case 9:
                    this.listView.setItemChecked(0, false);
                    this.listView.setItemChecked(1, true);
                    break;
            }
            this.listView.setItemChecked(2, this.shuffle);
        }

        /**
         * Runs from both the OK button and dismiss. It writes only when the values differ from
         * AppConfig, so an unchanged selection touches no preferences.
         */
        public final void savePlayMode() {
            if (this.shuffle != AppConfig.shuffle || this.loopMode != AppConfig.loopMode) {
                SharedPreferences.Editor edit = AppContext2.prefs.edit();
                edit.putBoolean("shuffle", this.shuffle);
                edit.putInt("loop.2", this.loopMode);
                edit.apply();
                updateShuffleItem();
                applyRepeatMode();
            }
        }

        /**
         * The mode is saved before moving on, so next() sees the new loop and shuffle settings.
         */
        public void onClick(DialogInterface dialog, int which) {
            savePlayMode();
            player.next();
        }

        /**
         * Dismissal saves the mode as well, so closing without OK still keeps the changes.
         */
        public void onDismiss(DialogInterface dialog) {
            dialogManager.dialogs.remove(dialog);
            dialogManager.onDialogDismissed(dialog);
            savePlayMode();
        }

        /**
         * Checking "loop one" or "loop all" selects that mode, and unchecking either falls back to
         * 0. updateCheckedItems then clears the other item.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    if (this.listView.isItemChecked(0)) {
                        this.loopMode = 1;
                    } else {
                        this.loopMode = 0;
                    }
                    updateCheckedItems();
                    break;
                case 1:
                    if (this.listView.isItemChecked(1)) {
                        this.loopMode = 9;
                    } else {
                        this.loopMode = 0;
                    }
                    updateCheckedItems();
                    break;
                case 2:
                    this.shuffle = this.listView.isItemChecked(2);
                    updateCheckedItems();
                    break;
            }
        }

        public int getCount() {
            return 3;
        }

        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Recycled row views are reused. Text is chosen by position, so rows 0 to 2 are always
         * loop one, loop all and shuffle.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = this.inflater.inflate(this.layoutResId, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            String text = "";
            switch (position) {
                case 0:
                    text = getString(StringResources.loop_one);
                    break;
                case 1:
                    text = getString(StringResources.loop_all);
                    break;
                case 2:
                    text = getString(StringResources.shuffle);
                    break;
            }
            tv.setText(text);
            tv.setEnabled(true);
            return convertView;
        }

        public int getViewTypeCount() {
            return 1;
        }

        /**
         * Ids equal positions and the row count is fixed at 3, so ids stay stable.
         */
        public boolean hasStableIds() {
            return true;
        }

        public boolean isEmpty() {
            return false;
        }

        public boolean areAllItemsEnabled() {
            return true;
        }

        public boolean isEnabled(int position) {
            return true;
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            this.observable.registerObserver(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            this.observable.unregisterObserver(observer);
        }
    }

    public class PlayUriClickListener implements View.OnClickListener {
        PlayUriClickListener() {
        }

        /**
         * Same as moving to the next item, but backwards: a report is prepared only when a
         * previous item exists.
         */
        public void onClick(View view) {
            reportPlaybackTime();
            Uri originalUri = player.previous();
            currentUri = originalUri;
            if (originalUri != null) {
                pendingState = new MediaStartReporter();
                pendingState.startBySelf = true;
                pendingState.fromPlayList = true;
            }
        }
    }

    public class RenameFileListener implements DialogInterface.OnClickListener {
        public File file;
        public Uri uri;
        public String fileName;

        /**
         * The dialog opens only when the player has a file. With no file, onClick never runs and
         * file stays null.
         */
        public RenameFileListener() {
            file = player.file;
            if (file != null) {
                uri = player.uri;
                fileName = file.getName();
                AppUtils.showEditDialog(ActivityScreen.this, Files.removeExtension(fileName), this, StringResources.edit_rename_to);
            }
        }

        // Called when the dialog has been done.
        public void onClick(DialogInterface dialog, int which) {
            // Surrounding spaces are trimmed and dots stripped from the entered name. A name equal
            // to the current one does nothing, so the file is not closed and reopened.
            String name = StringFormatter.strip(((TextView) ((Dialog) dialog).findViewById(android.R.id.edit)).getText().toString().trim(), '.');
            Files.PathComponents pc = Files.parsePath(file.getPath());
            if (!pc.name.equals(name)) {
                pc.name = name;
                File renamedFile = pc.toFile();
                // The position is saved and the player closed before any file is moved, so
                // playback resumes from the same point on the renamed file.
                player.savePosition();
                player.close(519);
                // Related files are looked up by the old name, captured in the constructor, in the
                // same directory.
                File[] relatedFiles = PathUtils.findRelatedFiles(fileName, new String[]{file.getParent()});
                File linkedFile = MediaFiles.linkedFile(file);
                Uri newUri;
                if (UriUtils.renameFiles(ActivityScreen.this, file, renamedFile, relatedFiles, linkedFile)) {
                    newUri = Uri.fromFile(renamedFile);
                    // Update play-list
                    Playlist playlist = player.playlist;
                    // Only the first occurrence of the old uri is replaced in the array and in the
                    // list. The set is updated only if it held the old uri.
                    if (playlist != null) {
                        int listSize = playlist.uris.length;
                        for (int i = 0; i < listSize; i++) {
                            if (playlist.uris[i].equals(uri)) {
                                playlist.uris[i] = newUri;
                                break;
                            }
                        }
                        ListIterator<Uri> listIterator = playlist.uriList.listIterator();
                        while (listIterator.hasNext()) {
                            if (listIterator.next().equals(uri)) {
                                listIterator.set(newUri);
                                break;
                            }
                        }
                        Set<Uri> set = playlist.uriSet;
                        if (set != null && set.remove(uri)) {
                            playlist.uriSet.add(newUri);
                        }
                    }
                } else {
                    // If renaming fails, the old uri is reopened, so playback resumes either way.
                    newUri = uri;
                }
                openUri(newUri, 7, (byte) 0, 0);
            }
        }
    }

    public static class TopLayout extends RelativeLayout implements Runnable {
        public ActivityScreen activity;

        public TopLayout(Context context) {
            super(context);
        }

        public TopLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TopLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * The layout update is posted so it runs after the current layout pass rather than inside
         * the size change. Nothing is posted until activity is set.
         */
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (this.activity != null) {
                post(this);
            }
        }

        public void run() {
            updateLayout(activity, this);
        }
    }

    public static class UILayout extends RelativeLayout {
        public PlaybackController controller;
        public ActivityScreen activity;

        public UILayout(Context context) {
            super(context);
        }

        public UILayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public UILayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Action 0 is down, 1 is up and 3 is cancel. The controller is told before the children
         * see the event, so it hears every touch even when a child consumes it. The controller
         * must be set before the first touch.
         */
        public boolean dispatchTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case 0:
                    this.controller.onTouchStart();
                    break;
                case 1:
                case 3:
                    this.controller.onTouchEnd();
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }

        /**
         * Layout is checked on every size change once activity is set.
         */
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (activity != null) {
                checkLayout(activity, this);
            }
        }

        public void setController(PlaybackController controller) {
            this.controller = controller;
        }
    }

    public class LockTargetController implements View.OnClickListener, View.OnLongClickListener, DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnDismissListener {

        // Bit 1: screen lock, bit 2: rotation lock.
        public int lockTarget;

        public LockTargetController() {
            lockButton.setOnClickListener(this);
            lockButton.setOnLongClickListener(this);
            // Defaults to 1, screen lock only.
            lockTarget = AppContext2.prefs.preferences.getInt("lock_target", 1);
            updateLockIcon();
        }

        /**
         * Rotation is toggled before the screen lock, and the lock call is told whether rotation
         * is part of the target.
         */
        public void onClick(View v) {
            if ((lockTarget & 2) != 0) {
                setAutoRotateLock(!rotationLocked);
            }
            if ((lockTarget & 1) != 0) {
                if (lockScreen(ActivityScreen.this, (lockTarget & 2) != 0)) {
                    isEmpty = true;
                }
                updateLockUi();
            }
        }

        public boolean onLongClick(View v) {
            return showLockDialog();
        }

        public boolean showLockDialog() {
            if (isFinishing()) {
                return false;
            }
            BaseActivity2 activity = ActivityScreen.this;
            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(activity);
            builder.setTitle(StringResources.lock_target);
            builder.setMultiChoiceItems(ArrayResourceIds.lock_targets, new boolean[]{(this.lockTarget & 1) != 0, (this.lockTarget & 2) != 0}, this);
            builder.setPositiveButton(android.R.string.ok, this);
            builder.setNegativeButton(StringResources.close, this);
            activity.showDialog(builder.create(), activity.dialogManager, this);
            return true;
        }

        public void updateLockIcon() {
            // Icon level follows lockTarget: rotation only (2) gives 2 when rotation is locked and
            // 3 when not, both bits (3) give 1, and screen only (1) or nothing (0) give 0.
            lockButton.getDrawable().setLevel(lockTarget == 2 ? rotationLocked ? 2 : 3 : lockTarget == 3 ? 1 : 0);
        }

        /**
         * Only -1, the positive button, acts. It always locks orientation rather than toggling it.
         * Close uses this listener too and does nothing.
         */
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case -1:
                    if ((this.lockTarget & 2) != 0) {
                        lockOrientation(ActivityScreen.this, true);
                    }
                    if ((this.lockTarget & 1) != 0 && lockScreen(ActivityScreen.this, (this.lockTarget & 2) != 0)) {
                        player.onLocked();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }

        /**
         * Row 0 maps to bit 1 (screen) and row 1 to bit 2 (rotation). Changes apply at once, so
         * even a dialog closed with Close keeps them and saves them on dismiss.
         */
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            int i;
            if (which == 0) {
                i = 1;
            } else {
                i = 2;
            }
            if (isChecked) {
                this.lockTarget |= i;
            } else {
                this.lockTarget &= ~i;
            }
            updateLockIcon();
        }

        /**
         * The setting is written only when it differs from the stored value, which defaults to 1
         * (screen lock only).
         */
        public void onDismiss(DialogInterface dialog) {
            if (AppContext2.prefs.preferences.getInt("lock_target", 1) != this.lockTarget) {
                SharedPreferences.Editor edit = AppContext2.prefs.edit();
                edit.putInt("lock_target", this.lockTarget);
                edit.apply();
            }
            dialogManager.dialogs.remove(dialog);
            dialogManager.onDialogDismissed(dialog);
        }
    }
}
