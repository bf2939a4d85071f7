/*
 * Builds a debug menu of three actions, each a Runnable stored with a numeric id in a list filled
 * by the constructor. The actions change values in the ad preferences from AppUtils or copy device
 * data to the clipboard. Action 7 flips the "bd-white-eye" flag. Action 10 copies the uuid. Action
 * 15 opens an EditDialog that stores an integer under "key_about_mcc". The dialog field keeps the
 * one edit dialog, which action 15 replaces on each run.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class DebugPanel {

    /** A listener a menu item may be given; the items keep none. */
    public interface ItemListener {
    }

    /**
     * Pairs a numeric id with its action; the listener argument is accepted but dropped.
     */
    public class MenuItem2 {

        public final int id;

        public final Runnable action;

        /**
         * Starts at 0; no code here assigns it.
         */
        public int state;

        public MenuItem2(final int id, final Runnable action, final ItemListener listener) {
            super();
            this.id = id;
            this.action = action;
        }
    }

    /**
     * Shows the stored "key_about_mcc" integer and saves the typed value on a long press of the
     * confirm view, not on a plain click.
     */
    public static class EditDialog extends Dialog {

        /**
         * Static and read in the constructor, so a change affects only dialogs created afterwards.
         */
        public static int theme = R.style.bubble_dialog;

        public TextView confirmButton;

        public EditText contentInput;

        public EditDialog(final Context context) {
            super(context, theme);
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.mcc_edit_dialog);
            this.contentInput = (EditText) this.findViewById(ViewIds.content);
            this.confirmButton = (TextView) this.findViewById(ViewIds.confirm);
            // Prefills only a nonzero value, because 0 doubles as "unset"; a stored 310 shows as
            // "310", a stored 0 leaves the field empty.
            if(AppUtils.getAdPrefs(AppContext.application).getInt("key_about_mcc", 0) != 0) this.contentInput.setText(String.valueOf(AppUtils.getAdPrefs(AppContext.application).getInt("key_about_mcc", 0)));
            this.confirmButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    // Stays 0 when parsing fails (empty text, letters, or a number past int
                    // range), so bad input saves 0, which the prefill then treats as unset.
                    int content = 0;
                    try {
                        content = Integer.valueOf(EditDialog.this.contentInput.getText().toString());
                    } catch (final Exception e) {
                    }
                    final SharedPreferences.Editor editor = AppUtils.getAdPrefs(AppContext.application).edit();
                    editor.putInt("key_about_mcc", content);
                    editor.apply();
                    EditDialog.this.dismiss();
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
            // Keeps a stray tap outside the dialog from closing it before a value is saved.
            this.setCanceledOnTouchOutside(false);
            // Sizes the window to full width and content height, centred; zeroing the decor
            // padding lets the content reach the screen edges.
            final WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            this.getWindow().setAttributes(params);
            View dv = this.getWindow().getDecorView();
            dv.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Filled in the constructor in the order 7, 10, 15.
     */
    public List<MenuItem2> actions = new LinkedList<>();

    /**
     * The edit dialog opened by action 15, or null before its first run.
     */
    public Dialog dialog;

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the panel.
     */
    public Handler handler = new Handler();

    public final Context context;

    public DebugPanel(final Context context) {
        super();
        this.context = context;
        // menu
        this.actions.add(new MenuItem2(7, new Runnable() {
            @Override
            public void run() {
                if(AppUtils.getAdPrefs(AppContext.application).getBoolean("bd-white-eye", false)) {
                    final SharedPreferences.Editor resultsAdPrefsEditor=AppUtils.getAdPrefs(AppContext.application).edit();
                    resultsAdPrefsEditor.putBoolean("bd-white-eye", false);
                    resultsAdPrefsEditor.apply();
                    AppUtils.showToastGlobal("white eye is closed.", false);
                } else {
                    final SharedPreferences.Editor resultsAdPrefsEditor=AppUtils.getAdPrefs(AppContext.application).edit();
                    resultsAdPrefsEditor.putBoolean("bd-white-eye", true);
                    resultsAdPrefsEditor.apply();
                    AppUtils.showToastGlobal("white eye is opened.", false);
                }
            }
        }, null));
        // Action 10 copies the uuid and an id to the clipboard, joined by a newline.
        this.actions.add(new MenuItem2(10, new Runnable() {
            @Override
            public void run() {
                final String uuid = AppUtils.getUuid(AppContext.application);
                final Application application = AppContext.application;
                String id = null;
                // id was set to null just above, so this always yields the text "null" and the
                // clip reads "<uuid>\nnull".
                id = TextUtils.isEmpty(id) ? "null" : id;
                ((ClipboardManager) application.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("uuid", Strings.appendToNewBuilder(uuid, "\n").append(id).toString()));
                AppUtils.showToastGlobal("uuid and user id are copied into clip board.", false);
            }
        }, null));
        // Action 15 dismisses any earlier dialog, ignoring errors, before creating a new one, so
        // at most one stays referenced.
        this.actions.add(new MenuItem2(15, new Runnable() {
            @Override
            public void run() {
                if(DebugPanel.this.dialog != null) {
                    try {
                        DebugPanel.this.dialog.dismiss();
                    } catch (final Exception e) {
                    }
                    DebugPanel.this.dialog = null;
                }
                DebugPanel.this.dialog = new EditDialog(context);
                try {
                    // A failure to show is ignored, and the field still holds the new dialog.
                    DebugPanel.this.dialog.show();
                } catch (final Exception e) {
                }
            }
        }, null));
    }
}
