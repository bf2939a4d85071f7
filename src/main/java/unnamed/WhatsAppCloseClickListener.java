/*
 * Handles the close button on a list item's view holder by logging the click and asking for
 * confirmation in a dialog. Confirming logs a second event, stores plugin_whats_app_downloader as
 * the opposite of the current AppConfig.pluginWhatsAppDownloader value, and asks PluginManager to
 * refresh. The dialog also closes on a touch outside it.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.torvonex.videoplayer.prr.R;

import com.torvonex.videoplayer.list.MediaListFragment;

public class WhatsAppCloseClickListener implements View.OnClickListener {
    public final MediaListFragment.WhatsAppViewHolder holder;

    public WhatsAppCloseClickListener(MediaListFragment.WhatsAppViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        // Logged before the context check, so the click is counted even when no dialog can be
        // shown.
        Analytics.track(new EventMessage("crossButtonClicked", AnalyticsConstants.DEFAULT));
        Context context = holder.owner.getContext();
        // Without a context there are no resources to build the dialog from, so nothing else
        // happens.
        if (context == null) {
            return;
        }
        String msg = context.getResources().getString(StringResources.whats_app_close_dialog_msg);
        String title = context.getResources().getString(StringResources.whats_app_close_dialog_title);
        DialogInterface.OnClickListener onOkClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.track(new EventMessage("okToHideClicked", AnalyticsConstants.DEFAULT));
                SharedPreferences.Editor editor = AppContext.prefs.edit();
                editor.putBoolean("plugin_whats_app_downloader", !AppConfig.pluginWhatsAppDownloader);
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.apply();
                PluginManager.refreshPlugins();
            }
        };
        int okButtonStringResourceId = StringResources.whats_app_close_dialog_ok_btn;
        AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(context);
        if (title != null) {
            builder.params.mTitle = title;
        }
        builder.params.mMessage = msg;
        builder.setPositiveButton(okButtonStringResourceId, onOkClickListener);
        builder.setNegativeButton(android.R.string.cancel, null);
        AppAlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        DialogTracker.track(dialog);

        int okButtonColor = context.getResources().getColor(R.color.whats_app_close_dialog_ok_btn_color);
        int cancelButtonColor = context.getResources().getColor(R.color.whats_app_close_dialog_cancel_btn_color);

        // The buttons are looked up and tinted only after show(), using the two colours read just
        // above.
        dialog
                .getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(cancelButtonColor);

        dialog
                .getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(okButtonColor);
    }
}
