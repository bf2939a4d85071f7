/*
 * Handles taps and checkbox toggles on entries in a folder chooser. A tap on a type-0 entry stores
 * it in ActionActivity.pendingFiles as the pending folder, together with its title and the
 * fragment's file type, and then posts a FolderOpenEvent. A toggle updates selection through
 * TransferUtils and posts a RefreshEvent that carries the entry.
 */
package unnamed;

import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;

public class FolderSelectionListener implements ItemClickListener {
    public final ChooseTypeFolderFragment activity;

    public FolderSelectionListener(ChooseTypeFolderFragment activity) {
        this.activity = activity;
    }

    public void onItemClick(Object obj, int position) {
        FolderNode item = (FolderNode) obj;
        // Taps on entries of any other type do nothing.
        if (item.type == 0) {
            ActionActivity.pendingFiles.folder = item;
            ActionActivity.pendingFiles.name = item.title;
            ActionActivity.pendingFiles.type = activity.fileType;
            // The download folder is recognised by its localized display title and opens with code
            // 1; every other folder opens with code 3.
            if (ActionActivity.pendingFiles.name.equals(activity.getString(StringResources.folder_download))) {
                new FolderOpenEvent(1, null).post();
            } else {
                new FolderOpenEvent(3, null).post();
            }
        }
    }

    public void onItemAction(Object obj, int position, boolean checked) {
        FolderNode item = (FolderNode) obj;
        if (item.type == 0) {
            item.selected = checked;
            // Toggling the download folder spreads the state to all items and to each pending
            // subfolder. A null or empty subfolder list is skipped.
            if (((FolderNode) obj).title.equals(activity.getString(StringResources.folder_download))) {
                TransferUtils.setAllItemsChecked(checked);
                if (ActionActivity.pendingFiles.subFolders != null && ActionActivity.pendingFiles.subFolders.size() > 0) {
                    for (FolderNode folder : ActionActivity.pendingFiles.subFolders) {
                        TransferUtils.setAllSelected(folder, checked);
                    }
                }
                new RefreshEvent(obj).post();
                return;
            }
            TransferUtils.setAllSelected(item, checked);
            new RefreshEvent(obj).post();
            return;
        }
        // An entry whose type is not 0 does not get its own selected flag set; only setAllSelected
        // is applied to it.
        TransferUtils.setAllSelected(item, checked);
        new RefreshEvent(obj).post();
    }
}
