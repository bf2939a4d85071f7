package com.torvonex.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.torvonex.media.FFPlayer;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.PlaybackController;
import java.util.List;

import unnamed.ActionListener;
import unnamed.ActivityListener;
import unnamed.AlertDialog2;
import unnamed.AnalyticsPrefs;
import unnamed.AppConfig;
import unnamed.AppContext2;
import unnamed.AppUtils;
import unnamed.AttrRes;
import unnamed.BaseActivity3;
import unnamed.CastUtils;
import unnamed.ControlListener;
import unnamed.DatabaseSession;
import unnamed.DialogManager;
import unnamed.HostActivity;
import unnamed.JointPlayer;
import unnamed.LayoutRes;
import unnamed.MediaListener;
import unnamed.OpenRequest;
import unnamed.PlaybackController2;
import unnamed.PlaybackEngine;
import unnamed.PlaybackListener;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistItem;
import unnamed.ResumeOption;
import unnamed.ScreenCallback;
import unnamed.SessionHandle;
import unnamed.StringFormatter;
import unnamed.StringResources;
import unnamed.StyleableRes;
import unnamed.ViewIds;
import unnamed.ZoomDialogAdapter;

/**
 * The activity passes itself as the Handler.Callback, so messages posted to mHandler are handled
 * by this class's handleMessage on the looper of the thread that constructs the activity.
 */
@TargetApi(14)
public class ActivityScreen extends BaseActivity3 implements SubView.Listener, PlaybackListener, SurfaceHolder.Callback, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, PlaybackController.Listener, SubtitlePanel.PanelListener, ControlListener.Client, PlayService.Client, HostActivity.OptionSelectionListener, PlaybackEngine.Listener, ActionBar.a, Handler.Callback, DialogManager.Listener, AnalyticsPrefs.PreferenceListener, MediaListener.Client, ScreenCallback.Listener, ActionListener.Client, MediaButtonReceiver.Listener, View.OnSystemUiVisibilityChangeListener, PlaybackController2, PlaylistAdapter.Listener, ActivityListener {
    public final Handler mHandler = new Handler(this);

    public PlaybackEngine player;
    public OpenRequest subtitleInfo;
    public ZoomDialogAdapter barState;
    public boolean hideControls;
    public PlaylistAdapter adapter;
    public int cursorIndex;
    public int lastPosition2;
    public PlaylistItem audioState;
    public float scale;
    public int subtitleIndex;
    public boolean controlsVisible2;
    public RecyclerView recyclerView;
    public List<PlaylistItem> playlistItems;
    public Uri currentUri2;
    public int pendingMode;
    public RelativeLayout rootLayout;
    public PlaybackController playbackController;
    public int pendingIndex;
    public int screenWidth;
    public PlaylistItem nextItem;
    public int brightnessLevel;
    public boolean intentHandled;
    public Animation fadeAnimation;
    public boolean controlsLocked3;
    public PlaylistItem chevronItem;
    public int lastAudioIndex;
    public PlaylistItem selectedItem;
    public boolean flag;
    public int flags;
    public byte decodeMode;

    public int autoHideState = 0;

    public String defaultTitle = emptyTimeText;
    public Handler handler2 = null;
    public final int[] rootLocation = new int[2];

    // Hides or expands the chevron item of the playlist depending on the scroll direction.
    public final class ScrollAdjuster implements Runnable {

        public final int direction;

        /**
         * The second argument is ignored; only the sign of the first matters, negative meaning one
         * scroll direction and positive the other.
         */
        public ScrollAdjuster(int i, int ignored) {
            direction = i;
        }

        @Override
        public void run() {
            LinearLayoutManager layoutmanager = (LinearLayoutManager)recyclerView.getLayoutManager();
            if (layoutmanager == null) {
                return;
            }

            // "first" is the playlist position that later checks compare against the list size.
            int first = layoutmanager.t();
            // At the top of the list, an expanded chevron item is reset and reselected; expanded
            // is set to AppConfig.expandPlaylist, which is true inside this branch.
            if (AppConfig.expandPlaylist && first == 0 && chevronItem != null && chevronItem.expanded) {
                clearShortcutExpand();
                // chevronItem is checked again because clearShortcutExpand runs between the two
                // checks.
                if (chevronItem != null) {
                    chevronItem.expanded = AppConfig.expandPlaylist;
                    setItemSelected(chevronItem, false, true);
                }
            }

            // If chevronItem is not in playlistItems, indexOf gives -1, and the null holder check
            // below ends the run.
            int index = playlistItems.indexOf(chevronItem);
            PlaylistAdapter.ItemHolder holder = (PlaylistAdapter.ItemHolder)recyclerView.b(index);
            if (holder == null) {
                return;
            }

            // With 10 items the threshold is 6: a negative direction hides the chevron while first
            // < 6, a positive direction collapses it while first > 6, and first == 6 changes
            // nothing.
            int visibleCount = 4;
            if (direction < 0 && first < playlistItems.size() - visibleCount) {
                if (holder.itemView.getVisibility() == View.VISIBLE) {
                    Animation fadeOut = holder.hideAnimation;
                    holder.itemView.setVisibility(View.INVISIBLE);
                }
            } else if (direction > 0 && first > playlistItems.size() - visibleCount) {
                holder.setExpanded(false);
            }

        }
    }

    /**
     * Text view for animatedMessage that can remove itself from uiLayout when its animation ends.
     */
    public class FadingTextView extends AppCompatTextView implements Animation.AnimationListener {
        public Animation animation;
        public boolean removeOnAnimationEnd;

        public FadingTextView(Context context) {
            super(context);
        }

        /**
         * Clears the removal flag, so an animation already running does not remove the view after
         * new text is set.
         */
        public void setTextAndReset(CharSequence text) {
            removeOnAnimationEnd = false;
            super.setText(text);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The view is removed and animatedMessage is cleared only when removal was requested;
            // otherwise the view stays in uiLayout.
            if (removeOnAnimationEnd) {
                uiLayout.removeView(animatedMessage);
                animatedMessage = null;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Single-choice list for picking the decoder. It has three entries when OMX is supported and
     * two otherwise.
     */
    public class DecoderSelectAdapter extends BaseAdapter
            implements View.OnClickListener, DialogInterface.OnClickListener {
        public final int[] decoderNames;
        public int itemLayout;
        public LayoutInflater inflater;
        public final int hwIndex;
        public final int omxIndex;
        public final int swIndex;
        public int defaultChoice;
        public boolean omxDisabled;

        public DecoderSelectAdapter() {
            if (AppConfig.isOmxSupported()) {
                decoderNames = new int[]{
                    StringResources.decoder_hw,
                    StringResources.decoder_omx,
                    StringResources.decoder_sw
                };
                hwIndex = 0;
                omxIndex = 1;
                swIndex = 2;

                if (player.hasMedia()) {
                    JointPlayer jointPlayer = player.jointPlayer;
                    if (jointPlayer != null) {
                        FFPlayer ffPlayer = jointPlayer.getFFPlayer();
                        if (ffPlayer != null && !ffPlayer.canSwitchToOMXDecoder()) {
                            omxDisabled = true;
                        }
                    }
                }

            } else {
                decoderNames = new int[]{
                    StringResources.decoder_hw,
                    StringResources.decoder_sw
                };
                hwIndex = 0;
                // Without OMX, omxIndex aliases hwIndex. This is harmless because hwIndex is
                // tested first in onClick and omxDisabled stays false here.
                omxIndex = 0;
                swIndex = 1;
            }
        }

        public void showDecoderDialog() {
            // Does nothing while the activity is finishing, the player is not ready, or another
            // managed dialog is already showing.
            if (!isFinishing() && player.isReady() && (dialogManager.getDialogCount() <= 0)) {
                // Decoder codes: 1 = hardware, 4 = OMX, 2 = software.
                switch (player.decoder) {
                    // An unknown decoder code leaves defaultChoice unchanged, which is 0 on first
                    // use.
                    case 1:
                        defaultChoice = hwIndex;
                        break;
                    case 4:
                        defaultChoice = omxIndex;
                        break;
                    case 2:
                        defaultChoice = swIndex;
                        break;
                }

                AlertDialog2.AlertDialogBuilder b = new AlertDialog2.AlertDialogBuilder(ActivityScreen.this);
                b.setTitle(StringResources.decoder_selector_title);
                AlertController.b params = b.params;
                params.t = this;
                params.u = this;
                params.B = defaultChoice;
                params.A = true;
                Dialog dialog = b.create();

                TypedArray a = obtainStyledAttributes(
                    null, StyleableRes.AlertDialog,
                    AttrRes.alertDialogStyle, 0);
                itemLayout = a.getResourceId(
                    StyleableRes.AlertDialog_singleChoiceItemLayout,
                    android.R.layout.select_dialog_singlechoice);
                a.recycle();

                inflater = dialog.getLayoutInflater();
                showDialog(dialog, dialogManager, dialogManager);
            }
        }

        // BaseAdapter implementation

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false when OMX is disabled makes the list consult isEnabled for each row.
            return !omxDisabled;
        }

        @Override
        public int getCount() {
            return decoderNames.length;
        }

        @Override
        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only the OMX row can be disabled, and only when the current FFPlayer cannot switch
            // to OMX.
            return !omxDisabled || !(position == omxIndex);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(itemLayout, parent, false);
            }

            TextView text = (TextView) convertView.findViewById(android.R.id.text1);
            text.setEnabled(isEnabled(position));
            text.setText(decoderNames[position]);

            return convertView;
        }

        // View.OnClickListener implementation

        @Override
        public void onClick(View v) {
            showDecoderDialog();
        }

        // DialogInterface.OnClickListener implementation

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            if (isFinishing() || !player.isReady()) {
                return;
            }
            // Picking the current decoder, or a disabled row, closes the dialog without reopening
            // anything.
            if (which == defaultChoice) {
                return;
            }
            if (!isEnabled(which)) {
                return;
            }
            // State is saved before setPlaybackFlags so the new decoder mode can continue from the
            // same point.
            player.saveState();
            byte mode;
            if (which == hwIndex) {
                mode = 1;
            } else if (which == omxIndex) {
                mode = 4;
            } else {
                mode = 2;
            }
            setPlaybackFlags(mode);
        }
    }

    /**
     * Asks whether to resume from the saved position or start over. It can also store that answer
     * as the default in "resume_last".
     */
    @SuppressLint("NewApi")
    public final class ResumeDialogHandler implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener, CompoundButton.OnCheckedChangeListener {

        public CheckBox useByDefaultBox;
        public View resetView;
        public int clickedButton;

        @SuppressLint("InflateParams")
        public ResumeDialogHandler() {
            if (isFinishing()) return;

            AlertDialog2.AlertDialogBuilder b = new AlertDialog2.AlertDialogBuilder(ActivityScreen.this);

            String buf = getResumeTitle(ActivityScreen.this);
            b.params.f = buf;

            b.setPositiveButton(StringResources.resume, this);
            b.setNegativeButton(StringResources.start_over, this);
            b.params.o = true;

            AlertDialog2 alert = b.create();

            final View view = alert.getLayoutInflater().inflate(LayoutRes.ask_resume, null);
            resetView = view.findViewById(ViewIds.how_to_reset);

            useByDefaultBox = (CheckBox) view.findViewById(ViewIds.use_by_default);
            useByDefaultBox.setOnCheckedChangeListener(this);

            TextView textView = (TextView) resetView;
            // L.sb is cleared before appending so no earlier text ends up in the hint.
            L.sb.setLength(0);
            L.appendTo(AppContext2.get().getString(StringResources.how_to_reset_resume_last), L.sb);
            textView.setText(L.sb.toString());

            alert.controller.h = view;
            alert.controller.i = 0;
            alert.controller.n = false;

            alert.setOnShowListener(this);
            try {
                // While casting the dialog is never shown, and subtitleIndex is not incremented.
                if (CastUtils.isCasting()) return;
                showDialog(alert, dialogManager, this);
            } catch (WindowManager.BadTokenException e) {
                Log.e("MX.Screen", "", e);
                dialogManager.dialogs.remove(alert);
                dialogManager.onDialogDismissed(alert);
                return;
            }

            // Counted only after a successful show; onDismiss decrements it again.
            ++subtitleIndex;
        }

        // DialogInterface.OnClickListener implementation

        @Override
        public void onClick(DialogInterface dialog, int which) {
            clickedButton = which;
        }

        // DialogInterface.OnDismissListener implementation

        @Override
        public void onDismiss(DialogInterface dialog) {
            --subtitleIndex;
            dialogManager.dialogs.remove(dialog);
            dialogManager.onDialogDismissed(dialog);

            // clickedButton stays 0 when the dialog is dismissed without pressing a button. That
            // case reaches the default branch, which finishes with RESULT_CANCELED and skips
            // saving the preference.
            switch (clickedButton) {
                case DialogInterface.BUTTON_POSITIVE:
                    continuePlayback(ActivityScreen.this);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // Restarting the existing session avoids closing and reopening the uri.
                    // Without a session this falls through to the reopen path below.
                    if (AppConfig.sessionRestart) {
                        SessionHandle h = player.session;
                        if (h != null) {
                            h.restart();
                            continuePlayback(ActivityScreen.this);
                            break;
                        }
                    }

                    PlaybackEngine playerEngine = player;
                    Uri uri = playerEngine.uri;
                    if (uri != null) {
                        playerEngine.close(519);
                        // Delete the stored record of this uri so that playback starts over.
                        try {
                            DatabaseSession session = DatabaseSession.open();
                            try {
                                String uriStr = uri.toString();
                                final StringBuilder buf = new StringBuilder();
                                buf.append("Uri=").append(DatabaseUtils.sqlEscapeString(uriStr));
                                session.delete(buf.toString());
                            } finally {
                                // The session is released even if the delete throws.
                                session.release();
                            }
                        } catch (SQLiteException e) {
                            Log.e("MX.Screen", "", e);
                            if (!isFinishing()) {
                                AppUtils.showDialogRes((Context) ActivityScreen.this, StringResources.error_database);
                            }
                        }
                        playUri(uri, flags, decodeMode, pendingIndex);
                        player.start();
                    }
                    break;
                default:
                    finish();
                    returnResult(RESULT_CANCELED, null);
                    return;
            }

            // Only a resume or start-over press reaches this point. Positive stores Last, negative
            // stores Startover.
            if (useByDefaultBox.isChecked()) {
                SharedPreferences.Editor editor = AppContext2.prefs.edit();
                editor.putString("resume_last", clickedButton == DialogInterface.BUTTON_POSITIVE ? ResumeOption.Last.value : ResumeOption.Startover.value);
                editor.apply();
            }
        }

        // DialogInterface.OnShowListener implementation

        @Override
        public void onShow(DialogInterface dialog) {
            // Focusing the positive button makes resume the default for key navigation.
            Button button = ((AlertDialog2) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.requestFocus();
            }
        }

        // CompoundButton.OnCheckedChangeListener implementation

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The reset hint is shown only while "use by default" is checked.
            resetView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reports that the given decoder mode failed, and shows itself as soon as it is constructed.
     */
    public class DecoderFailureDialog extends AlertDialog2.AlertDialogBuilder implements DialogInterface.OnDismissListener {
        public DecoderFailureDialog(byte mode) {
            super(ActivityScreen.this);
            params.h = StringFormatter.format(
            		StringResources.decoder_mode_failure, new Object[]{L.getDecoderName(ActivityScreen.this, mode)});
            super.setPositiveButton(android.R.string.ok, null);
            ActivityScreen.this.showDialog(create(), ActivityScreen.this.dialogManager, this);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogManager manager = ActivityScreen.this.dialogManager;
            manager.dialogs.remove(dialog);
            manager.onDialogDismissed(dialog);
            // Dismissing the dialog resumes playback unless the activity is already finishing. The
            // dialog is removed from dialogManager in both cases.
            if (ActivityScreen.this.isFinishing()) return;
            continuePlayback(ActivityScreen.this);
        }
    }

    /**
     * Lets inner classes reach BaseActivity3's back handling directly, skipping any override in
     * this class.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

}
