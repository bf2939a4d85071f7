package unnamed;

import android.content.Context;
import android.view.View;

import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;
import com.torvonex.videoplayer.mxtransfer.ui.view.SelectedFilesBottomView;

/**
 * The bottom bar's file count: a tap lists the selected files in a dialog, or tells the user to
 * pick some when there are none.
 */
public class CountTextClickListener implements View.OnClickListener {
    public final SelectedFilesBottomView bottomView;
    public final Context context;

    public CountTextClickListener(SelectedFilesBottomView bottomView, Context context) {
        this.bottomView = bottomView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (ActionActivity.pendingFiles.filesByPath.isEmpty()) {
            TransferUtils.showToast(context, context.getString(StringResources.please_selecte_files));
            return;
        }
        bottomView.showDialog();
    }
}
