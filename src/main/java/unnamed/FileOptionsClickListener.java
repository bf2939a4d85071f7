/*
 * Handles taps on the options of a single media list item by matching the tapped view's id and
 * running the matching action on the owning MediaListFragment. Most branches log an analytics
 * event first, and the item is wrapped in a one-item list for actions that take a selection.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torvonex.privatefolder.PrivateFolderActivity;
import com.torvonex.videoplayer.list.MediaListFragment;

import java.util.ArrayList;
import java.util.Collections;

public class FileOptionsClickListener implements View.OnClickListener{

    public final MediaListFragment.OptionsMenuListener fragmentListener;
    public final MediaListItem item;

    public FileOptionsClickListener(MediaListFragment.OptionsMenuListener fragmentListener, MediaListItem item) {
        this.fragmentListener = fragmentListener;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ArrayList<MediaListItem> selection = new ArrayList<>();
        selection.add(item);
        // This branch casts the item to MediaFileEntry, so it assumes a file entry.
        if (v.getId() == ViewIds.transfer_share) {
            Share.share("file");
            String fileName = ((MediaFileEntry)item).mediaFile.getFileName();
            String path = ((MediaFileEntry)item).mediaFile.path;
            FragmentActivity activity = fragmentListener.mediaListFragment.getActivity();
            // With no usable activity, nothing is started and the tip preference is left
            // unchanged.
            if (!ActivityChecks.isValid(activity)) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("fileName", fileName);
            intent.putExtra("filePath", path);
            intent.putExtra("fromType", "fromMxPlayer");
            AppUtils.startActionActivity(activity, intent, null);
            // After the share screen is started, the share tip is turned off in the privacy
            // preferences; apply() writes it asynchronously.
            SharedPreferences prefs = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("share_file_tip_show", false);
            editor.apply();
        } else if (v.getId() == ViewIds.share) {
            // Share, rename, subtitle search, properties and delete log the option name under one
            // option event.
            Analytics.track(AnalyticsConstants.createOptionEvent(), "optionName", "share");
            MediaListFragment.shareItems(fragmentListener.mediaListFragment.listResources, selection);
        } else if (v.getId() == ViewIds.rename) {
            Analytics.track(AnalyticsConstants.createOptionEvent(), "optionName", "rename");
            fragmentListener.mediaListFragment.fileActions.rename(item);
        } else if (v.getId() == ViewIds.subtitle) {
            Analytics.track(AnalyticsConstants.createOptionEvent(), "optionName", "search");
            MediaListFragment.searchSubtitles(fragmentListener.mediaListFragment, selection);
        } else if (v.getId() == ViewIds.properties) {
            Analytics.track(AnalyticsConstants.createOptionEvent(), "optionName", "properties");
            item.showDetails();
        } else if (v.getId() == ViewIds.delete) {
            Analytics.track(AnalyticsConstants.createOptionEvent(), "optionName", "delete");
            // An array sized 1 exactly holds the single item.
            fragmentListener.mediaListFragment.fileActions.delete(selection.toArray(new MediaListItem[1]));
        } else if (v.getId() == ViewIds.option_private_folder) {
            // The preference is set as soon as the option is tapped, before the user answers the
            // dialog.
            AppUtils.putPrefBoolean("key_option_private_folder_showed", true);
            AppUtils.showDialogWithButtons(fragmentListener.mediaListFragment.getActivity(), StringResources.lock_in_private_folder,
                    AppContext.get().getResources().getQuantityString(R.plurals.msg_add_private_file,  1, 1),
                    StringResources.add, StringResources.button_cancel, new DialogInterface.OnClickListener() {
                        // The item is moved only from this dialog button's callback, and the
                        // activity is looked up again when it fires.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PrivateFolderActivity.startWithFiles(
                                    fragmentListener.mediaListFragment.getActivity(), Collections.singletonList(item), "fileMore");
                        }
                    }, null);
            // Logged when the dialog is shown, whatever the user then chooses.
            Analytics.logEvent("lockClicked");
        }
    }
}
