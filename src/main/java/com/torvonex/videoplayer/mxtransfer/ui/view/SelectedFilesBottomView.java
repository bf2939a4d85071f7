/*
 * Shows the files in ActionActivity.pendingFiles as a count and a confirm button, and on demand as
 * a grouped list inside a dialog. getSelectedData turns the pending FileInfo values into list rows
 * grouped by fileType, each group led by a header carrying its count and total size. showDialog
 * puts those rows in a ShareSelectedView inside an AppAlertDialog and forwards item clicks and
 * actions to listener. refreshShareView rebuilds the rows for that same view, and updateButtons
 * restyles the count and button according to whether anything is pending.
 */
package com.torvonex.videoplayer.mxtransfer.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.AlertController;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;
import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import unnamed.AppAlertDialog;
import unnamed.BitmapItem;
import com.torvonex.videoplayer.prr.R;
import unnamed.HeaderItem;
import unnamed.IconIdResolver;
import unnamed.ItemClickListener;
import unnamed.ListItem;
import unnamed.StringResources;
import unnamed.TimedEntry;

public class SelectedFilesBottomView extends FrameLayout {


    /**
     * The dialog opened by the latest showDialog; shareView is its content and stays null until
     * the first call.
     */
    public AppAlertDialog dialog;
    public ShareSelectedView shareView;
    /**
     * countText, confirmButton and listener are never assigned in this class, so they must be set
     * before updateButtons runs or before an item in the dialog is used.
     */
    public TextView countText;
    public Button confirmButton;
    public ItemClickListener listener;

    public SelectedFilesBottomView(Context context) {
        super(context);
    }

    /**
     * Rows come out in the fixed order fileType 2, 3, 4, then 1, whatever the order of the pending
     * map; a file with any other fileType is left out.
     */
    private List<ListItem> getSelectedData() {
        List<ListItem> all = new ArrayList<>();
        //数据解析
        long totalAppSize = 0;
        long totalMediaSize = 0;
        long totalAudioSize = 0;
        long totalImageSize = 0;

        List<ListItem> mediaData = new ArrayList<>();
        List<ListItem> audioData = new ArrayList<>();
        List<ListItem> imageData = new ArrayList<>();
        List<ListItem> appData = new ArrayList<>();
        Collection<FileInfo> fs = ActionActivity.pendingFiles.filesByPath.values();
        // fileType 1 becomes a BitmapItem built from the file's bitmap, while types 2 to 4 become
        // TimedEntry rows that carry the image URL and file path.
        for (FileInfo f : fs) {
            switch (f.fileType) {
                case 1 :
                    totalAppSize += f.size;
                    appData.add(new BitmapItem(f.bitmap, f.name, f.size, f.fileType));
                    break;
                case 2 :
                    totalMediaSize += f.size;
                    mediaData.add(new TimedEntry(f.imageUrlPath, f.filePath, f.name, f.size, f.fileType));
                    break;
                case 3 :
                    totalAudioSize += f.size;
                    audioData.add(new TimedEntry(f.imageUrlPath, f.filePath, f.name, f.size, f.fileType));
                    break;
                case 4 :
                    totalImageSize += f.size;
                    imageData.add(new TimedEntry(f.imageUrlPath, f.filePath, f.name, f.size, f.fileType));
                    break;
            }
        }

        if (mediaData.size() != 0) {
            // The count shown in the header is read before the header is inserted, so files of 10,
            // 20 and 30 bytes give the tab label followed by (3) and a total of 60. A group with
            // no files gets no header.
            mediaData.add(0, new HeaderItem(getContext().getString(StringResources.select_media_tab) + "(" + mediaData.size() + ")", totalMediaSize, 2));
            all.addAll(mediaData);
        }

        if (audioData.size() != 0) {
            audioData.add(0, new HeaderItem(getContext().getString(StringResources.select_audio_tab) + "(" + audioData.size() + ")", totalAudioSize, 3));
            all.addAll(audioData);
        }

        if (imageData.size() != 0) {
            imageData.add(0, new HeaderItem(getContext().getString(StringResources.select_image_tab) + "(" + imageData.size() + ")", totalImageSize, 4));
            all.addAll(imageData);
        }

        if (appData.size() != 0) {
            appData.add(0, new HeaderItem(getContext().getString(StringResources.select_app_tab) + "(" + appData.size() + ")", totalAppSize, 1));
            all.addAll(appData);
        }
        return all;
    }

    public void showDialog() {
        // Each call builds a new view and dialog; the wrapper reads this.listener only when an
        // item is clicked or acted on, so the field may be set after showDialog but must not be
        // null by then.
        shareView = new ShareSelectedView(getContext(), getSelectedData(), new ItemClickListener() {
            @Override
            public void onItemClick(Object data, int fileType) {
                listener.onItemClick(data, fileType);
            }

            @Override
            public void onItemAction(Object data, int fileType, boolean removed) {
                listener.onItemAction(data, fileType, removed);
            }
        });
        AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(getContext());
        AlertController.AlertParams alertParams = builder.params;
        alertParams.mView = shareView;
        alertParams.mViewLayoutResId = 0;
        alertParams.mViewSpacingSpecified = false;
        AppAlertDialog alertDialog = builder.create();
        alertDialog.show();
        dialog = alertDialog;
    }

    /**
     * Recomputes the rows from pendingFiles and hands them to the view last shown; before any
     * showDialog it does nothing.
     */
    public void refreshShareView() {
        if (shareView != null)
            shareView.setItems(getSelectedData());
    }

    public void updateButtons() {
        int size = 0;
        Map<String, FileInfo> datas = ActionActivity.pendingFiles.filesByPath;
        // A null map counts as an empty selection.
        if (datas != null)
            size = datas.size();
        if (size == 0) {
            // With nothing pending, the disabled look follows the skin: a theme index of 0 picks
            // the light drawables with #96a2ba text, and any other index picks the dark ones with
            // white text.
            if (IconIdResolver.getInstance().getSkin().getThemeIndex() != 0) {
                countText.setBackgroundResource(R.drawable.folder_disable);
                confirmButton.setBackgroundResource(R.drawable.mxskin__shape_corner__dark);
                countText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                countText.setBackgroundResource(R.drawable.folder_disable__light);
                confirmButton.setBackgroundResource(R.drawable.mxskin__shape_corner__light);
                countText.setTextColor(Color.parseColor("#96a2ba"));
            }
            countText.setText("0");
            confirmButton.setEnabled(false);
        }
        else {
            countText.setText("" + size);
            countText.setBackgroundResource(R.drawable.folder_1);
            confirmButton.setBackgroundResource(R.drawable.shape_corner);
            countText.setTextColor(Color.parseColor("#3c8cf0"));
            confirmButton.setEnabled(true);
        }
    }

    public SelectedFilesBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectedFilesBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SelectedFilesBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
