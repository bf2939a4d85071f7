/*
 * Reacts to check changes on folder rows: for a node of type 1 it passes the new state to
 * TransferUtils.setAllSelected, recomputes whether every file in the pending folder is selected,
 * and posts a RefreshEvent; row clicks and other types do nothing.
 */
package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;
import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;

public class SelectionListener implements ItemClickListener {

    public SelectionListener(ChooseTypeFolderFragment selfTransferFragment) {
    }

    @Override
    public void onItemClick(Object item, int position) {
    }

    @Override
    public void onItemAction(Object item, int position, boolean isChecked) {
        FolderNode bean = (FolderNode) item;
        boolean isAllChecked = true;
        switch (bean.type) {
            case 1:
                TransferUtils.setAllSelected(bean, isChecked);

                // The folder flag stays true only when no file in the pending folder is
                // unselected, so an empty file list leaves it true.
                for (FileInfo fileInfo : ActionActivity.pendingFiles.folder.files) {
                    if (!fileInfo.selected) {
                        isAllChecked = false;
                        break;
                    }
                }
                ActionActivity.pendingFiles.folder.selected = isAllChecked;

                new RefreshEvent(item).post();
                break;
        }
    }
}
