package com.torvonex.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ZoomButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.AppCompatTextView;
import com.torvonex.io.Files;
import com.torvonex.media.FFPlayer;
import com.torvonex.media.MediaExtensions;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.PlaybackController;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import unnamed.ActionListener;
import unnamed.ActivityListener;
import unnamed.AlertDialog2;
import unnamed.AnalyticsPrefs;
import unnamed.AppConfig;
import unnamed.AppContext2;
import unnamed.AppCore;
import unnamed.AppUtils;
import unnamed.AttrRes;
import unnamed.BaseActivity2;
import unnamed.BaseActivity3;
import unnamed.BaseProgressDialog;
import unnamed.ControlListener;
import unnamed.DatabaseSession;
import unnamed.DialogManager;
import unnamed.EventFilter;
import unnamed.FileHelper;
import unnamed.HostActivity;
import unnamed.KeyAction;
import unnamed.LayoutRes;
import unnamed.MediaInfo;
import unnamed.MediaInfo3;
import unnamed.MediaListener;
import unnamed.MediaStartReporter;
import unnamed.MenuState;
import unnamed.OverlayState;
import unnamed.PathUtils;
import unnamed.PlaybackController2;
import unnamed.PlaybackEngine;
import unnamed.PlaybackListener;
import unnamed.PlayerBase;
import unnamed.Playlist;
import unnamed.PlaylistAdapter;
import unnamed.PluralsRes;
import unnamed.ScreenCallback;
import unnamed.ScreenHelper;
import unnamed.StringFormatter;
import unnamed.StringResources;
import unnamed.Strings;
import unnamed.StyleableRes;
import unnamed.Subtitle;
import unnamed.UriSelector;
import unnamed.UriUtils;
import unnamed.ViewIds;

@TargetApi(14)
public class ActivityScreen extends BaseActivity3
                            implements SubView.Listener,
                                       PlaybackListener,
                                       SurfaceHolder.Callback,
                                       View.OnTouchListener,
                                       SeekBar.OnSeekBarChangeListener,
                                       PlaybackController.Listener,
                                       SubtitlePanel.Listener,
                                       ControlListener.Callback,
                                       PlayService.Client,
                                       ActionListener.Callback,
                                       PlaybackEngine.Listener,
                                       ActionBar.a,
                                       Handler.Callback,
                                       DialogManager.Listener,
                                       MediaListener.Callback,
                                       HostActivity.OptionSelectionListener,
                                       ScreenCallback.Listener,
                                       AnalyticsPrefs.PreferenceListener,
                                       MediaButtonReceiver.Listener,
                                       View.OnSystemUiVisibilityChangeListener,
                                       PlaybackController2,
                                       PlaylistAdapter.Listener,
                                       ActivityListener
{
    public SubView subView;
    public MediaStartReporter pendingState;
    public ControlListener menuController;
    public LayoutInflater inflater;
    public int orientation;
    public PlaybackEngine player;
    public int accentColor;
    public int backgroundColor;
    public ZoomButton zoomButton;
    public float brightness;
    public boolean isEmpty;
    public OverlayState overlayState;
    public int decodeFlags;
    public int currentItemIndex;
    public boolean controlsLocked;
    public int aspectMode;
    public CodecErrorDialog codecDialog;
    public Animation fadeAnimation;
    public boolean hideControls;
    public int brightnessLevel;
    public ScreenHelper screenHelper;
    public KeyAction volumeUpAction;
    public KeyAction volumeDownAction;
    public Uri lastUri;
    public int retryCount;
    public float zoomRatio;
    public boolean intentHandled;
    public boolean buttonBacklightOff;
    public boolean firstLaunch;
    public boolean stopped;
    public MenuState menuState;
    public SubtitlePanel subtitlePanel;
    public int pendingMode;
    public int cursorIndex;
    public int uiLayout;
    public int lastKeyCode = 0;
    public String currentTitle = ActivityScreen.defaultTitle;
    public int currentSubtitle = -1;
    public int systemUiMode = 0;
    public int cachedDuration = Integer.MIN_VALUE;
    public EventFilter eventFilter = new EventFilter(new EventFilter.Listener() {});

    public class PlayUriClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            reportPlaybackTime();

            Uri uri = player.getNextUri();
            // pendingUri is set even when there is no next URI, but pendingState is replaced only
            // when there is one.
            pendingUri = uri;
            if (uri != null) {
                pendingState = new MediaStartReporter();
                pendingState.userRequested = true;
                pendingState.autoPlay = true;
            }
        }
    }

    public class ControlClickListener
            implements View.OnClickListener,
                       View.OnLongClickListener
    {
        @Override
        public void onClick(View v) {
            player.toggle(false);
        }
        @Override
        public boolean onLongClick(View v) {
            // Returns false when already suspended, so the long press is not consumed.
            if (!player.suspended) {
                suspendRequested = true;
                updateControls(false);
                player.suspend();
                return true;
            }
            return false;
        }
    }

    // Progress Dialog
    public class FontCacheDialog extends BaseProgressDialog {
        public FontCacheDialog() {
            super(ActivityScreen.this);
            // Not cancelable, so the user must wait for the font cache to finish building.
            setCancelable(false);
            progressStyle = 0;
            setMessageText(ActivityScreen.this.getString(StringResources.wait_for_building_fontcache));
        }
    }

    /** Text view that removes itself from the layout once its hiding animation ends. */
    public class FadingTextView extends AppCompatTextView implements Animation.AnimationListener {
        public Animation animation;
        public boolean hiding;

        public FadingTextView(Context context) {
            super(context);
        }

        public void showText(CharSequence text) {
            hiding = false;
            super.setText(text);
        }

        @Override
        public void onAnimationEnd(Animation anim) {
            // Only removes the view after a hide. showText clears hiding, so a hide animation
            // ending after the text is shown again leaves the view in place.
            if (hiding) {
                rootLayout.removeView(animatedMessage);
                animatedMessage = null;
            }
        }

        @Override
        public void onAnimationRepeat(Animation anim) {}

        @Override
        public void onAnimationStart(Animation anim) {}
    }

    ////////////////////////////////////////
    // Information Operation
    ////////////////////////////////////////
    public class UriPickListener
            extends UriSelector
    {
        public UriPickListener() {
            super(ActivityScreen.this);
        }
        @Override
        public void onUriSelected(Uri uri) {
            Uri localUri = toLocalUri(ActivityScreen.this, uri);
            // The picked URI is converted to a local URI before comparing, and picking the file
            // already playing does nothing.
            if (localUri.equals(player.uri))
                return;

            // Playback time is reported before the player is stopped and closed.
            reportPlaybackTime();

            pendingState = new MediaStartReporter();
            pendingState.userRequested = true;

            returnResult(-1, "user");
            player.stop();
            player.close(0);
            Intent intent = ActivityScreen.this.getIntent();
            // The playlist attached to the old intent is deleted before that intent is replaced.
            AppUtils.deletePlaylist(intent);
            Intent i = new Intent(Intent.ACTION_VIEW, localUri, AppContext2.context, ActivityScreen.this.getClass());

            // decode_mode is the only extra carried into the new intent. All other extras of the
            // old intent are dropped.
            if (intent.hasExtra("decode_mode"))
                i.putExtra("decode_mode", intent.getByteExtra("decode_mode", (byte) 0));

            ActivityScreen.this.setIntent(i);
            setupHttpHeaders();
            applyVideoListExtras(i, localUri, null);
        }
    }

    ////////////////////////////////////////
    // Dialog
    ////////////////////////////////////////
    public class DeleteFileDialog
                        implements DialogInterface.OnClickListener,
                                   DialogInterface.OnDismissListener,
                                   BaseActivity3.ErrorHandler
    {
        public boolean     deleted;
        public int         deleteMode;
        public Uri         resultUri;
        /**
         * A set, so a companion that is also found as a related file is listed and deleted once.
         */
        public HashSet<File> extraFiles = new HashSet<>();
        public File targetFile;

        @SuppressLint("InflateParams")
        public DeleteFileDialog() {
            // Without a file nothing is collected and no dialog is shown.
            if ((targetFile = player.file) == null)
                return;

            String filepath;
            // Private files are shown under their stored path rather than their actual name.
            if (AppUtils.isPrivateFile(targetFile.getPath()))
                filepath = AppUtils.findStoredPath(targetFile.getName());
            else
                filepath = targetFile.getName();

            // related files
            if (AppConfig.deleteRelatedFiles)
                extraFiles.addAll(Arrays.asList(PathUtils.findRelatedFiles(filepath, new String[]{targetFile.getParent()})));

            File companion = FileHelper.findCompanionFile(targetFile);
            if (companion != null)
                extraFiles.add(companion);

            // ask user
            L.sharedBuilder.setLength(0);
            L.sharedBuilder.append(filepath);
            for (File related : extraFiles)
                L.sharedBuilder.append(", ").append(related.getName());

            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(ActivityScreen.this);
            builder.setTitle(StringResources.menu_delete);
            builder.setPositiveButton(android.R.string.ok, this);
            builder.setNegativeButton(android.R.string.cancel, null);
            AlertDialog2 dialog = builder.create();

            View messageView = dialog.getLayoutInflater().inflate(LayoutRes.delete_confirm, null);
            ((TextView) messageView.findViewById(ViewIds.message))
                    .setText(getResources().getQuantityString(PluralsRes.edit_inquire_delete_file, extraFiles.size() + 1));
            ((TextView) messageView.findViewById(ViewIds.content)).setText(L.sharedBuilder.toString());
            AlertController controller = dialog.controller;
            controller.h = messageView;
            controller.i = 0;
            controller.n = false;
            DialogManager manager = dialogManager;
            showDialog(dialog, manager, manager);
        }

        @Override
        public void onErrorCleared() {
            // Nothing to clean up.
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Log.v("MX.Screen",
                    Strings.builder("Deleting 1 + ").append(extraFiles.size()).append(" files & updating database.").toString());
            if (isFinishing())
                return;
            // From here to the end, any return or exception leaves the player already stopped and
            // closed. The early return on a failed delete also skips reopening the player or
            // finishing the activity.
            Uri uri = player.uri;
            player.stop();
            player.close(7);
            try {
                // delete video file from storage
                DatabaseSession session = DatabaseSession.acquire();
                try {
                    session.beginTransaction();
                    try {
                        MediaExtensions acquired = MediaExtensions.acquire();
                        try {
                            if (!UriUtils.deleteMedia(session, 0, targetFile, acquired)) {
                                Log.v("MX.Screen",
                                        targetFile.getPath() + " was NOT deleted." +
                                            " (exists:" + targetFile.exists() +
                                            " canRead:" + targetFile.canRead() +
                                            " canWrite:" + targetFile.canWrite() + ")");
                                showTimeDifference(1, 1, this);
                                reportError(uri, 7, (byte) 0, 0);
                                return;
                            }
                        } finally {
                            // Closed before the playlist work, and even when the main delete
                            // fails.
                            acquired.close();
                        }

                        if (!player.isStandalone()) {
                            Playlist playlist = player.playlist;
                            if (playlist != null) {
                                deleteMode = AppConfig.shuffleMode ? 0 : 1;
                                // The next entry is looked up before the current one is removed,
                                // because the lookup is relative to the URI being deleted. The
                                // same deleteMode is later passed to player.open.
                                resultUri = playlist.next(uri, deleteMode, AppConfig.afterPlaybackAction == 9 ? 1 : 0);
                                playlist.remove(uri);
                            }
                        }

                        // delete additional files
                        for (File file : extraFiles) {
                            if (Files.delete(AppCore.fileOptions, file)) {
                                L.getFileIndex().update(file.getPath(), 0, null);

                                Log.v("MX.Screen", file.getPath() + " was deleted.");
                            } else
                                Log.v("MX.Screen", file.getPath() + " was NOT deleted.");
                        }

                        deleted = true;
                        // The transaction is marked successful only after the main file and every
                        // extra file have been processed. If the main file could not be deleted,
                        // the early return skips this line, so endTransaction rolls the session
                        // back.
                        session.database.setTransactionSuccessful();
                    } finally {
                        // Ended before the session is released, on every path.
                        session.endTransaction();
                    }
                } finally {
                    session.release();
                }
            } catch (SQLiteException e) {
                Log.e("MX.Screen", "", e);
            }
            // If an SQLiteException ends the block before a next entry is found, resultUri is
            // still null and the activity finishes.
            if (resultUri != null)
                player.open(resultUri, deleteMode);
            else
                finish();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogManager manager = dialogManager;
            manager.dialogs.remove(dialog);
            manager.dispatchDismiss(dialog);
            if (deleted) {
                if (resultUri != null)
                    player.open(resultUri, deleteMode);
                else
                    finish();
            }
        }

        @Override
        public void onError(int code, int detail) {
            // No error dialog is shown once the activity is finishing.
            if (!isFinishing()) {
                BaseActivity2 activity = ActivityScreen.this;
                activity.showDialog(L.createMessageDialog(activity, AppCore.getErrorMessage(code, detail)), activity.dialogManager, this);
            }
        }
    }

    ////////////////////////////////////////
    // Codec Error
    ////////////////////////////////////////
    public class CodecErrorDialog
            implements DialogInterface.OnClickListener,
                       DialogInterface.OnDismissListener {

        public CodecErrorDialog(String codecType, String codecName) {
            // When finishing, no dialog is shown and codecDialog keeps its previous value.
            if (isFinishing())
                return;

            L.sharedBuilder.setLength(0);
            L.sharedBuilder.append(StringFormatter.format(StringResources.unsupported_codec, codecType, codecName))
                    .append(' ')
                    .append(getString(StringResources.ask_try_custom_codec,
                                          Strings.builder("<i>").append(L.getCustomCodecName()).append("</i>").toString()));

            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(ActivityScreen.this);
            builder.params.f = getTitleText(ActivityScreen.this);
            // The message is HTML so the custom codec name can be shown in italics.
            builder.params.h = Html.fromHtml(L.sharedBuilder.toString());
            builder.setNegativeButton(android.R.string.no , null);
            builder.setPositiveButton(android.R.string.yes, this);
            AlertDialog2 dialog = builder.create();
            DialogManager manager = dialogManager;
            showDialog(dialog, manager, manager);
            // Set only after the dialog is shown, and cleared again in onDismiss.
            codecDialog = this;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Failures to start the activity, for example when nothing handles the URL, are logged
            // and ignored.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(L.getCustomCodecUrl())));
            } catch (Exception e) {
                Log.e("MX.Screen", "", e);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogManager manager = dialogManager;
            manager.dialogs.remove(dialog);
            manager.dispatchDismiss(dialog);
            codecDialog = null;
        }
    }

    /** Dialog for choosing audio track from list */
    public class AudioTrackAdapter
            extends BaseAdapter
            implements DialogInterface.OnClickListener,
                       DialogInterface.OnDismissListener {

        public boolean              isDismissing;
        public final TrackInfo[]    tracks;
        public int                  selectedIndex;
        public CheckBox             useSwDecoderBox;
        public final int            itemLayout;

        @SuppressLint("InflateParams")
        public AudioTrackAdapter(List<TrackInfo> tracks, int selection) {
            // The list is copied into an array, so later changes to the list do not affect the
            // dialog.
            this.tracks = tracks.toArray(new TrackInfo[tracks.size()]);
            selectedIndex = selection;

            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(ActivityScreen.this);
            builder.setTitle(StringResources.select_audio_track);
            builder.params.t          = this;
            builder.params.u            = this;
            builder.params.B = selection;
            builder.params.A              = true;
            AlertDialog2 dialog = builder.create();
            View view = dialog.getLayoutInflater().inflate(LayoutRes.alertdialog_with_footer, null);
            useSwDecoderBox = (CheckBox) view.findViewById(ViewIds.footer);
            useSwDecoderBox.setText(StringResources.use_sw_audio_decoder);
            // The checkbox starts from the decoder currently in use, so leaving it untouched
            // changes nothing.
            useSwDecoderBox.setChecked(player.softwareAudio);
            dialog.controller.h = view;
            dialog.controller.i = 0;
            dialog.controller.n = false;
            TypedArray a = obtainStyledAttributes(null, StyleableRes.AlertDialog, AttrRes.alertDialogStyle, 0);
            this.itemLayout  = a.getResourceId(StyleableRes.AlertDialog_singleChoiceItemLayout, android.R.layout.select_dialog_singlechoice);
            // The typed array is recycled once the layout id has been read.
            a.recycle();
            showDialog(dialog, dialogManager, this);
        }
        /**
         * Runs at most once per dialog, guarded by isDismissing. Whichever of onClick or onDismiss
         * reaches it first wins. Nothing is applied while the player is not ready, not even the
         * decoder checkbox.
         */
        public final void applySelection(int index) {
            if (!player.isReady() || isDismissing)
                return;
            isDismissing = true;
            boolean useSwDecoder = useSwDecoderBox.isChecked();
            boolean updateDecoder = useSwDecoder != player.softwareAudio;
            // The decoder preference is applied before the index checks. Dismissing the dialog
            // with only the checkbox changed still takes effect.
            if (updateDecoder)
                player.setSoftwareAudio(useSwDecoder);
            // A negative index means no track was picked, so only the decoder change above
            // applies.
            if (index < 0)
                return;
            // Reselecting the current track restarts playback only if the requested decoder
            // differs from the one in use. This is software decoding when the audio player is an
            // FFPlayer without the OMX decoder, and false otherwise.
            if (index == this.selectedIndex) {
                if (!updateDecoder)
                    return;
                PlaybackEngine engine = player;
                PlayerBase audioPlayer;
                boolean swDecoderUsed;
                if (engine.hasPlayer() && (audioPlayer = engine.mediaPlayer.getAudioPlayer()) instanceof FFPlayer)
                    swDecoderUsed = !((FFPlayer) audioPlayer).isOMXAudioDecoderUsed();
                else
                    swDecoderUsed = false;
                if (swDecoderUsed == useSwDecoder)
                    return;
            }
            player.stop();
            TrackInfo ai = this.tracks[index];
            // A non-negative trackIndex marks a stream inside the media. A negative index with a
            // file marks an external track. Neither marks the "disable" entry.
            if (ai.trackIndex >= 0) {   // internal audio track
                if (player.selectAudioTrack(index, ai.trackIndex) == -4) {
                    player.stop();
                    player.release();
                    reportError(null, 3, (byte) 0, 0);
                }
            } else if (ai.file != null)    // external audio track
                player.setExternalAudio(ai.file);
            else {      // disabled -- disable all tracks
                PlaybackEngine engine = player;
                engine.audioStreamIndex = -100;
                // The current stream index is read before the stream is set to -1, so the old
                // value can still be passed to applyAudioStream.
                int streamIndex = engine.mediaPlayer.getAudioStreamIndex();
                engine.mediaPlayer.setAudioStream(-1, 4096);
                engine.mediaPlayer.applyAudioStream(streamIndex);
                engine.mediaPlayer.setAudioPlayer((FFPlayer) null);
            }
        }
        @Override
        public int getCount() {
            return tracks.length;
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused and only their text is replaced.
            if (convertView == null)
                convertView = inflater.inflate(itemLayout, parent, false);
            TextView text  = (TextView) convertView.findViewById(android.R.id.text1);
            text.setText(tracks[position].label);
            return convertView;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The chosen index is applied here. The later onDismiss call with selectedIndex then
            // returns early, because isDismissing is already set.
            applySelection(which);
        }
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Covers closing without a pick. Passing the current selection applies only a decoder
            // change, if any.
            applySelection(selectedIndex);
            DialogManager manager = dialogManager;
            manager.dialogs.remove(dialog);
            manager.dispatchDismiss(dialog);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public static class TrackInfo {
        public final CharSequence label;
        public final int trackIndex;
        public final File file;

        /**
         * The "disable" entry: trackIndex -1 and no file, which applySelection treats as turning
         * audio off.
         */
        public TrackInfo() {
            label      = AppContext2.get().getString(StringResources.disable);
            trackIndex = -1;
            file       = null;
        }
        /**
         * Returns the position in iteration order, or -1 if absent. file must not be null, since
         * equals is called on it. Entries without a file never match.
         */
        public static int indexOf(Collection<TrackInfo> tracks, File file) {
            int orgIndex = 0;
            for (TrackInfo track : tracks) {
                if (file.equals(track.file))
                    return orgIndex;
                orgIndex++;
            }
            return -1;
        }
        /**
         * The stream info is closed in the finally block, even if reading title or language
         * throws.
         */
        public TrackInfo(MediaInfo pi, int trackIndex, int orgIndex) {
            this.trackIndex = trackIndex;
            this.file       = null;
            MediaInfo3 mi  = pi.getStream(trackIndex);
            try {
                String title = mi.title();
                String lang  = mi.language();
                if (title == null || title.length() == 0)
                    title = StringFormatter.format(StringResources.audiotrack_format, orgIndex + 1);
                if (lang != null && lang.length() > 0)
                    label = title + " - " + lang;
                else
                    label = title;
            } finally {
                mi.close();
            }
        }
        /**
         * The label is the file name, then the folder in parentheses. "/sdcard/Movies/a.mka" gives
         * "a.mka (/sdcard/Movies)", "/a.mka" gives "a.mka (/)" and a bare "a.mka" gives "a.mka
         * (null)".
         */
        public TrackInfo(File file) {
            String path = file.getPath();
            SpannableStringBuilder textBuffer = new SpannableStringBuilder();
            int end = path.length();
            // With no separator, lastIndexOf returns -1, so begin is 0 and the whole path is used
            // as the name.
            int begin = path.lastIndexOf(File.separatorChar, end - 1) + 1;
            textBuffer.append(path, begin, end);
            end = textBuffer.length();
            // A zero-length span at the end of the name, with point-point flags.
            textBuffer.setSpan(L.createSpan(), end, end, Spanned.SPAN_POINT_POINT);
            textBuffer.append(" (");
            end = path.length();
            final int folderEnd = path.lastIndexOf(File.separatorChar, end - 1);
            if (folderEnd > 0)
                textBuffer.append(path, 0, folderEnd);
            else if (folderEnd == 0 && end > 1)
                textBuffer.append(File.separatorChar);
            else
                textBuffer.append("null");
            textBuffer.append(')');
            this.label = textBuffer;
            this.trackIndex = -1;
            this.file = file;
        }
    }

    public class SubtitleChoiceDialog
            implements DialogInterface.OnMultiChoiceClickListener
    {
        public final Subtitle[] subtitles;

        public SubtitleChoiceDialog() {
            int count = subView.getSubtitleCount();
            this.subtitles = subView.getAllSubtitles();
            CharSequence[] items = new CharSequence[count];
            boolean[] checked    = new boolean[count];

            for (int i = 0; i < count; i++) {
                items[i]   = PathUtils.getDisplayName(subView.getSubtitle(i), subtitles);
                checked[i] = subView.isSubtitleEnabled(i);
            }
            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(ActivityScreen.this);
            builder.setTitle(StringResources.subtitle);
            builder.params.s          = items;
            builder.params.C = this;
            builder.params.y     = checked;
            builder.params.z         = true;
            AlertDialog2 dialog = builder.create();
            DialogManager manager = dialogManager;
            showDialog(dialog, manager, manager);
        }
        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            // Indexes past the current subtitle count are ignored, in case the list shrank after
            // the dialog was built.
            if (which >= subView.getSubtitleCount())
                return;
            // Unsupported subtitles can't be switched on, but unchecking is always allowed.
            if (isChecked) {
                Subtitle m = subView.entries.get(which).subtitle;
                if (!m.isSupported()) {
                    AppUtils.showToast(ActivityScreen.this,
                                StringFormatter.format(StringResources.not_supported_subtitle_with_name,
                                        PathUtils.getDisplayName(m, subtitles).toString()), false);
                    return;
                }
            }
            SubView view = subView;
            if (which < 0 || which >= view.entries.size())
                throw new IllegalArgumentException();
            view.enableSubtitle(view.entries.get(which), isChecked);
            boolean enabled = subView.getEnabledSubtitleCount() > 0;
            // The preference is written only when it changes. It is true exactly when at least one
            // subtitle is enabled.
            if (AppConfig.subtitleAutoDisplay != enabled) {
                AppConfig.subtitleAutoDisplay = enabled;
                SharedPreferences.Editor e = AppContext2.preferences.edit();
                e.putBoolean("subtitle_auto_display", enabled);
                e.apply();
            }
            SubtitlePanel panel = subtitlePanel;
            if (panel != null)
                panel.populate();
        }
    }
}
