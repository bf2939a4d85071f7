/*
 * Shows the transfer history as a RecyclerView of mixed rows: a header for each transfer, followed
 * by per-category count rows, single file or app rows, image grids and a view-more/less row.
 * HistoryLoader runs on the shared executor and hands its rows to onHistoryLoaded, which fills
 * items. Collapsing hides a category's surplus entries in collapsedGroups, keyed by the category's
 * count row, and countsByGroup tracks per transfer how many categories are counted as collapsed. A
 * delete popup is attached to the activity's content frame beside a header's close button and
 * removed by most other taps, scrolls and grid binds; its buttons call deleteHistoryItems, which
 * drops the rows locally and starts DeleteHistoryTask. onViewCreated builds the popup, content
 * view, adapter and package receiver before anything is bound, and onDestroyView cancels the load
 * task and unregisters the receiver.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;
import com.torvonex.videoplayer.widget.LabelledIcon;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.videoplayer.ActivityScreen;
import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;
import com.torvonex.videoplayer.mxtransfer.ui.view.CustomCircleProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements LoadCallback so the loader started in onViewCreated can return its rows through
 * onHistoryLoaded.
 */
public class HistoryFragment extends BaseFragment implements HistoryLoader.LoadCallback {

    private static final String TAG = "HistoryFragment";
    /**
     * Built once in onViewCreated. Whether its popupView is currently a child of contentView is
     * the test every listener uses to decide if the popup is open.
     */
    public DeletePopup deletePopup;
    public RelativeLayout historyLayout;
    public ViewGroup contentView;
    public RecyclerView historyList;
    public HistoryAdapter adapter;
    /**
     * Rows in display order: a header, then its count rows, file rows, grid holders and a
     * view-more row, up to the next header. Collapsing removes entries from this list and
     * expanding reinserts them. deleteHistoryItems depends on this grouping to find where a
     * transfer ends.
     */
    public List<HistoryEntry> items = new ArrayList<>();
    /**
     * A fresh copy of the last loaded rows, taken in onHistoryLoaded; collapsing and deleting
     * change items, not this copy.
     */
    public List<HistoryEntry> allItems = new ArrayList<>();
    /**
     * Count row mapped to the entries hidden from it. After expanding, the value is set to null
     * rather than the key being removed, so the null checks in both expand paths skip categories
     * that are already open.
     */
    public HashMap<HistoryEntry, List<HistoryEntry>> collapsedGroups = new HashMap<>();
    public RelativeLayout noDataLayout;
    public HistoryLoader historyLoader;
    public Button shareButton;
    public HistoryReceiver receiver;
    /**
     * Adapter position of the header whose close button opened the popup, captured when that
     * header was bound. It stays -1 until a popup is opened, and both delete options do nothing
     * while it is -1.
     */
    public int selectedPosition = -1;
    /**
     * Set by deleteHistoryItems to the history id of the header being deleted, before
     * DeleteHistoryTask is started with this fragment.
     */
    public int lastHistoryId = -1;
    /**
     * Per history id, the number of categories counted as collapsed: collapsing adds one and
     * expanding subtracts one, and a missing key reads as 0. A value above 0 makes that transfer's
     * view-more row read "more" and expand on click.
     */
    public HashMap<Integer, Integer> countsByGroup = new HashMap<>();

    /**
     * Holder for a category count row (view type 3), with the arrow that collapses or expands that
     * one category.
     */
    public class FileCountHolder extends RecyclerView.ViewHolder{

        public TextView countText;
        public ImageView arrowIcon;
        public FileCountHolder(View itemView){
            super(itemView);
            countText = (TextView) itemView.findViewById(ViewIds.transfer_file_count_tv);
            arrowIcon = (ImageView) itemView.findViewById(ViewIds.arrow_more_iv);
        }

    }

    /**
     * Holder for the per-transfer view-more/less row (view type 2).
     */
    public class ViewMoreHolder extends RecyclerView.ViewHolder{

        public TextView viewMoreText;
        public ViewMoreHolder(View itemView){
            super(itemView);
            viewMoreText = (TextView) itemView.findViewById(ViewIds.view_more_tv);
        }

    }
    /**
     * Holder for a single file row (view type 1). The action button is looked up here but used
     * only when the row is an app entry.
     */
    public class TransferItemHolder extends RecyclerView.ViewHolder{

        public TextView nameText;
        public TextView sizeText;
        public ImageView icon;
        public RelativeLayout itemLayout;
        public Button actionButton;
        public TransferItemHolder(View itemView){
            super(itemView);
            nameText = (TextView) itemView.findViewById(ViewIds.transfer_tv_name);
            sizeText = (TextView) itemView.findViewById(ViewIds.transfer_tv_size);
            icon = (ImageView) itemView.findViewById(ViewIds.iv_shortcut);
            itemLayout = (RelativeLayout) itemView.findViewById(ViewIds.trnsfer_file_itme_layout);
            actionButton = (Button) itemView.findViewById(ViewIds.install_btn);
        }

    }

    /**
     * Holder for app rows (view type 5, a FileItem with type 1) on the apk layout. Because it
     * extends TransferItemHolder, the same bind branch handles it, and it uses the actionButton
     * found by the superclass constructor.
     */
    public class FileViewHolder extends TransferItemHolder {

        public FileViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(ViewIds.transfer_tv_name);
            sizeText = (TextView) itemView.findViewById(ViewIds.transfer_tv_size);
            icon = (ImageView) itemView.findViewById(ViewIds.iv_shortcut);
            itemLayout = (RelativeLayout) itemView.findViewById(ViewIds.trnsfer_file_itme_layout);
        }
    }

    /**
     * Holder for a transfer's header row (view type 0): time, the two party names, direction and
     * avatar icons, title text, and the close button that opens the delete popup.
     */
    public class HistoryItemHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView sendNameText;
        public TextView receiveNameText;
        public TextView titleSizeText;
        public LinearLayout itemLayout;
        public ImageView closeButton;
        public ImageView directionIcon;
        public ImageView avatarIcon;

        public HistoryItemHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(ViewIds.item_layout);
            timeText = (TextView) itemView.findViewById(ViewIds.time_tv);
            sendNameText = (TextView) itemView.findViewById(ViewIds.tv_send_name);
            receiveNameText = (TextView) itemView.findViewById(ViewIds.tv_receive_name);
            titleSizeText = (TextView) itemView.findViewById(ViewIds.transfer_title_tv_size);
            closeButton = (ImageView) itemView.findViewById(ViewIds.close_btn);
            // the placeholder icon has no word of its own: the button's word is written under it
            LabelledIcon.label(closeButton, StringResources.close, 0xFF212121);
            directionIcon = (ImageView) itemView.findViewById(ViewIds.transfer_derection_icon);
            avatarIcon = (ImageView) itemView.findViewById(ViewIds.iv_head_pic);

        }
    }

    /**
     * Holder for a row that shows a ListHolder's images in a GridView (view type 4).
     */
    public class ImageGridHolder extends RecyclerView.ViewHolder{
        public GridView gridView;
        public ImageGridHolder(View itemView){
            super(itemView);
            gridView = (GridView) itemView.findViewById(ViewIds.image_gridview);
        }
    }

    /**
     * Tag object cached on each grid cell, so a recycled cell reuses its view lookups instead of
     * calling findViewById again.
     */
    public class ImageItemHolder{
        public ImageView icon;
        public View coverView;
        public CustomCircleProgressBar progressBar;
    }

    /**
     * Maps each entry in items to one of six view types. All binding happens in the payload
     * overload of onBindViewHolder, which RecyclerView calls; the two-argument overload is left
     * empty.
     */
    public class HistoryAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemViewType(int position) {
            // With an empty list this returns -1. An entry of any class not listed below also gets
            // -1.
            if (items.size() == 0)
                return -1;
            HistoryEntry entry = items.get(position);
            if (entry instanceof HistoryHeaderItem) {
                return 0;
            } else if (entry instanceof FileItem) {
                // A FileItem with type 1 is laid out as an app row (5); every other FileItem type
                // is laid out as a media row (1).
                if(((FileItem)entry).type == 1){
                    return 5;
                }else{
                    return 1;
                }
            }else if(entry instanceof ViewMoreItem){
                return 2;
            }else if(entry instanceof FileCountItem){
                return 3;
            }else if(entry instanceof ListHolder) {
                return 4;
            }
            return -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The cases mirror getItemViewType: 0 header, 1 file, 2 view more, 3 count, 4 image
            // grid, 5 app.
            RecyclerView.ViewHolder holder = null;
            View v = null;
            switch (i) {
                case 0:
                    v = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_history_title_info, viewGroup, false);
                    holder = new HistoryItemHolder(v);
                    break;
                case 1:
                    v = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_history_file_info, viewGroup, false);
                    holder = new TransferItemHolder(v);
                    break;
                case 2:
                    v = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_history_hidelabel, viewGroup, false);
                    holder = new ViewMoreHolder(v);
                    break;
                case 3:
                    v = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_history_file_count, viewGroup, false);
                    holder = new FileCountHolder(v);
                    break;
                case 4:
                    v = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_history_image_info, viewGroup, false);
                    holder = new ImageGridHolder(v);
                    break;
                case 5:
                    v = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_history_apk_info, viewGroup, false);
                    holder = new FileViewHolder(v);
                    break;
            }
            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int postion, List list) {
            if(items.size() == 0)
                return;
            if (viewHolder instanceof HistoryItemHolder) {
                final HistoryItemHolder itemHolder = (HistoryItemHolder) viewHolder;
                final HistoryHeaderItem item = (HistoryHeaderItem) items.get(postion);
                // Comparing role with FileTransferBaseFragment.sessionId picks the avatar, the
                // direction icon and the shown name. When they are equal the row shows
                // receiverName, otherwise senderName.
                itemHolder.avatarIcon.setImageResource(item.role == FileTransferBaseFragment.sessionId ? R.drawable.icn_avatar_1 : R.drawable.purple);
                itemHolder.timeText.setText(item.time);
                itemHolder.sendNameText.setText(getString(StringResources.transfer_history_page_me));
                itemHolder.receiveNameText.setText(item.role == FileTransferBaseFragment.sessionId ? item.receiverName : item.senderName);
                // For example, a fileCount of 3 selects the plural form for 3 and fills it with 3.
                // That text and totalSize are then substituted into transfer_history_title.
                String countText = StringFormatter.getQuantityString(R.plurals.history_page_title, item.fileCount, new Object[]{item.fileCount});
                String titleText = getString(StringResources.transfer_history_title, countText, item.totalSize);
                itemHolder.titleSizeText.setText(titleText);
                itemHolder.directionIcon.setImageResource(item.role == FileTransferBaseFragment.sessionId ? R.drawable.history_group : R.drawable.history_receiver_icon);
                itemHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records which header the popup belongs to; the delete options use it
                        // later to index items.
                        selectedPosition = postion;
                        Log.d(TAG, "===postion====" + selectedPosition);
                        int[] location = new int[2];
                        itemHolder.closeButton.getLocationOnScreen(location);
                        // Offsets the popup 110 dp left of and 10 dp above the close button's
                        // screen position, converting dp to pixels by density. For example, at
                        // density 2 with the button at x 900, the popup's x is 680.
                        deletePopup.popupView.setX(location[0] - 110*getResources().getDisplayMetrics().density);
                        deletePopup.popupView.setY(location[1] - 10*getResources().getDisplayMetrics().density);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The same popup view moves between headers. ViewGroup.addView throws if a
                        // child still has a parent, so it is removed first, which is a no-op when
                        // it is not attached.
                        contentView.removeView(deletePopup.popupView);
                        contentView.addView(deletePopup.popupView, params);
                        // When role equals sessionId, only the delete-history option is shown;
                        // otherwise both delete-file and delete-history are offered.
                        if (item.role == FileTransferBaseFragment.sessionId) {
                            deletePopup.deleteFileLayout.setVisibility(View.GONE);
                            deletePopup.deleteHistoryLayout.setVisibility(View.VISIBLE);
                        } else {
                            deletePopup.deleteFileLayout.setVisibility(View.VISIBLE);
                            deletePopup.deleteHistoryLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the header body only dismisses an open popup.
                        if (contentView.indexOfChild(deletePopup.popupView) > 0) {
                            contentView.removeView(deletePopup.popupView);
                        }
                    }
                });

            }else if(viewHolder instanceof TransferItemHolder){
                final TransferItemHolder transfer = (TransferItemHolder) viewHolder;
                final FileItem fileItem = (FileItem) items.get(postion);
                final String path = fileItem.path;
                // The name starts as the file name taken from the path; app rows may replace it
                // just below.
                transfer.nameText.setText(FileUtils.getFileName(path));
                transfer.sizeText.setText(fileItem.size);
                // App row: when role equals sessionId, the stored name replaces the file name and
                // the action button is hidden; otherwise the button is shown. The icon is read
                // from the apk at path.
                if(fileItem.type == 1){
                    if(fileItem.role == FileTransferBaseFragment.sessionId) {
                        transfer.nameText.setText(fileItem.name);
                    }
                    transfer.icon.setImageBitmap(FileUtils.getApkIcon(getActivity(), path));
                    final String packageName = fileItem.packageName;
                    Log.d(TAG,"packageName:"+packageName);
                    if(fileItem.role == FileTransferBaseFragment.sessionId){
                        transfer.actionButton.setVisibility(View.GONE);
                    }else{
                        transfer.actionButton.setVisibility(View.VISIBLE);
                    }

                    // getPackageInfo throws NameNotFoundException when the package is not
                    // installed, so b ends up true only for an installed package.
                    PackageManager localPackageManager = getActivity().getPackageManager();
                    boolean b = true;
                    try{
                        localPackageManager.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
                    }catch (PackageManager.NameNotFoundException e){
                        b = false;
                    }
                    // Installed: the button opens the app, unless isNewerVersion reports the apk
                    // at path as newer, in which case the text and listener are replaced with an
                    // update that installs the apk. Not installed: the button installs it.
                    if (b){
                        transfer.actionButton.setText(getString(StringResources.button_open));
                        transfer.actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FileUtils.launchApp(getActivity(), packageName);
                            }
                        });
                        // The open listener set just above is overwritten here, so only one action
                        // runs per click.
                        if(FileUtils.isNewerVersion(getActivity(),packageName,fileItem.path)){
                            transfer.actionButton.setText(getString(StringResources.button_update));

                            transfer.actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.d(TAG,"=====apk.Path===="+fileItem.path);
                                    FileUtils.installApk(getActivity(), fileItem.path);
                                }
                            });
                        }
                    }else {
                        transfer.actionButton.setText(getString(StringResources.button_install));

                        transfer.actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d(TAG,"=====apk.Path===="+fileItem.path);
                                FileUtils.installApk(getActivity(), fileItem.path);
                            }
                        });
                    }
                }else{
                    final String url = fileItem.url;
                    if(!TextUtils.isEmpty(url)) {
                        ImageLoader.getInstance().displayImage(url, transfer.icon, TransferUtils.getRectangleOptions());
                    } else if (!TextUtils.isEmpty(path)){
                        ImageLoader.getInstance().displayImage("file://" + path, transfer.icon, TransferUtils.getRectangleOptions());
                    }
                    transfer.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The first tap only closes an open popup. Otherwise, and only for
                            // rows whose role equals ownRole, a non-empty url while debugFlag is
                            // off shows the not-online toast, and any other case opens the path in
                            // the player.
                            if (contentView.indexOfChild(deletePopup.popupView) > 0) {
                                contentView.removeView(deletePopup.popupView);
                            } else {
                                if (fileItem.role == FileTransferBaseFragment.ownRole) {
                                    if(!TextUtils.isEmpty(url) && !ActionActivity.debugFlag){
                                        TransferUtils.showToast(getActivity(), getString(StringResources.notonline_cannot_play_msg));
                                    }else{
                                        Uri uri = Uri.parse(path);
                                        FragmentActivity activity = getActivity();
                                        ActivityScreen.launch(activity, uri, null, false, (byte) 0);

                                    }
                                }

                            }

                        }
                    });
                }
            }else if(viewHolder instanceof ViewMoreHolder){
                final ViewMoreHolder moreHolder = (ViewMoreHolder)viewHolder;
                final ViewMoreItem moreItem = (ViewMoreItem)items.get(postion);
                // The collapsed flag is recomputed from countsByGroup on every bind rather than
                // kept on the item. Any counted collapsed category gives "view more", and a click
                // then expands; a count of 0 gives "view less", and a click then collapses.
                int size = countsByGroup.get(moreItem.historyId) == null ? 0 : countsByGroup.get(moreItem.historyId);
                if(size > 0){
                    moreItem.collapsed = true;
                }else{
                    moreItem.collapsed = false;
                }
                if(moreItem.collapsed){
                    moreHolder.viewMoreText.setText(getString(StringResources.history_view_more));
                }else{
                    moreHolder.viewMoreText.setText(getString(StringResources.history_view_less));
                }

                moreHolder.itemView.setOnClickListener(v -> {
                    // Collapse walk: skip rows until this transfer's header, then stop at the next
                    // header. Each count row starts a new bucket. File rows are counted, and from
                    // the fourth file onward each one goes into the bucket and is later removed,
                    // so three files stay visible; image grids keep four images. Each category
                    // that had something hidden adds one to countsByGroup.
                    if(!moreItem.collapsed){
                        // Collapse every category of this transfer down to its first four files
                        List<HistoryEntry> entries = HistoryFragment.this.items;
                        List<HistoryEntry> removedItems = new ArrayList<>();
                        List<HistoryEntry> lastMoreItems = new ArrayList<>();
                        FileCountItem lastMoreEntry = null;
                        boolean foundGroup = false;
                        int groupSize = 0;
                        // Indexed iteration with deferred removal: rows are only collected here
                        // and removed after the loop, so indices stay valid during the walk.
                        for (int index = 0; index < entries.size(); index++) {
                            HistoryEntry itemEntry = entries.get(index);
                            // The look-ahead closes the current bucket when the category ends at
                            // the list's end or just before the view-more row.
                            HistoryEntry nextItemEntry = index < entries.size() - 1 ? entries.get(index + 1) : null;
                            boolean isHeader = itemEntry instanceof HistoryHeaderItem;
                            if (isHeader && foundGroup) {
                                // reached the next transfer
                                if (lastMoreEntry != null && lastMoreItems.size() > 0) {
                                    int groupCount = countsByGroup.get(lastMoreEntry.historyId) == null ? 0 : countsByGroup.get(lastMoreEntry.historyId);
                                    countsByGroup.put(lastMoreEntry.historyId, ++groupCount);
                                }
                                break;
                            }
                            // Entering the matching transfer starts tracking; the header falls
                            // through the checks below without effect because groupSize is 0 and
                            // no count row has been seen yet.
                            if (isHeader && ((HistoryHeaderItem) itemEntry).historyId == moreItem.historyId) {
                                foundGroup = true;
                                groupSize = 0;
                            }
                            if (!foundGroup) {
                                continue;
                            }
                            // A new count row first settles the previous category: if that
                            // category hid anything and was not already counted, it adds one
                            // before the bucket is reset.
                            if (itemEntry instanceof FileCountItem) {
                                if (lastMoreEntry != null && lastMoreItems.size() > 0) {
                                    int groupCount = countsByGroup.get(lastMoreEntry.historyId) == null ? 0 : countsByGroup.get(lastMoreEntry.historyId);
                                    countsByGroup.put(lastMoreEntry.historyId, ++groupCount);
                                }
                                lastMoreItems = new ArrayList<>();
                                lastMoreEntry = (FileCountItem) itemEntry;
                                groupSize = 0;
                            } else if (itemEntry instanceof FileItem) {
                                groupSize++;
                            } else if (itemEntry instanceof ListHolder) {
                                ListHolder holder = (ListHolder) itemEntry;
                                if (holder.items.size() > 4) {
                                    collapsedGroups.put(lastMoreEntry, holder.items.subList(4, holder.items.size()));
                                    holder.items = holder.items.subList(0, 4);
                                    lastMoreEntry.collapsed = true;
                                    int groupCount = countsByGroup.get(lastMoreEntry.historyId) == null ? 0 : countsByGroup.get(lastMoreEntry.historyId);
                                    countsByGroup.put(lastMoreEntry.historyId, ++groupCount);
                                }
                            } else if (itemEntry instanceof ViewMoreItem) {
                                continue;
                            }
                            // The entry added here is the fourth or a later file of the current
                            // category; it also marks the count row collapsed so its arrow flips.
                            if (groupSize >= 4) {
                                lastMoreItems.add(itemEntry);
                                collapsedGroups.put(lastMoreEntry, lastMoreItems);
                                lastMoreEntry.collapsed = true;
                                removedItems.add(itemEntry);
                            }
                            // Example: six videos followed by the view-more row. The sixth video
                            // is next to the view-more row, so its bucket of three is counted once
                            // and reset. When the next header arrives, the bucket is empty, so the
                            // category is not counted twice.
                            if ((nextItemEntry == null || nextItemEntry instanceof ViewMoreItem) && lastMoreEntry != null && lastMoreItems.size() > 0) {
                                int groupCount = countsByGroup.get(lastMoreEntry.historyId) == null ? 0 : countsByGroup.get(lastMoreEntry.historyId);
                                countsByGroup.put(lastMoreEntry.historyId, ++groupCount);
                                lastMoreItems = new ArrayList<>();
                            }
                        }
                        // removeAll runs once after the walk; removing inside the indexed loop
                        // would shift the rows still to be visited.
                        if(removedItems.size() > 0){
                            entries.removeAll(removedItems);
                        }
                        notifyDataSetChanged();
                    }else{
                        // Put back the hidden files of every category of this transfer
                        List<HistoryEntry> entries = HistoryFragment.this.items;
                        // Expand walk over every parked category. Putting a new value for a key
                        // that already exists does not change a HashMap's structure, so setting
                        // entries to null inside this keySet loop does not throw
                        // ConcurrentModificationException.
                        for (HistoryEntry itemEntry : collapsedGroups.keySet()) {
                            if (itemEntry instanceof FileCountItem) {
                                FileCountItem startItemEntry = (FileCountItem) itemEntry;
                                if (startItemEntry.historyId == moreItem.historyId) {
                                    int groupCount = countsByGroup.get(startItemEntry.historyId) == null ? 0 : countsByGroup.get(startItemEntry.historyId);
                                    countsByGroup.put(startItemEntry.historyId, --groupCount);
                                    // The count row must still be in items for its hidden entries
                                    // to go back; a null value or a missing row leaves the list as
                                    // it is.
                                    int index = entries.indexOf(itemEntry);
                                    List<HistoryEntry> deleteItem = collapsedGroups.get(itemEntry);
                                    if (deleteItem != null && index > -1) {
                                        startItemEntry.collapsed = false;
                                        // Images go back into the grid row directly after the
                                        // count row, as a new list holding the visible images
                                        // followed by the hidden ones.
                                        if (startItemEntry.fileType == 4) {
                                            index++;
                                            Object next = entries.get(index);
                                            List<HistoryEntry> imageItems = new ArrayList<>();
                                            if (next instanceof ListHolder) {
                                                ListHolder holder = (ListHolder) next;
                                                imageItems.addAll(holder.items);
                                                imageItems.addAll(deleteItem);
                                                holder.items = imageItems;
                                            }
                                        } else {
                                            // Other files are reinserted after the three that
                                            // stayed visible. For example, with the count row at
                                            // 10 and files at 11 to 13, the hidden files start at
                                            // 14.
                                            index += 4;
                                            entries.addAll(index, deleteItem);
                                        }
                                        // Marks the category open, so a repeated expand or the
                                        // null check in the arrow path skips it.
                                        collapsedGroups.put(itemEntry, null);
                                    }
                                }
                            }
                        }
                        // entries is the same list object as items; the assignment leaves it
                        // unchanged before the full rebind.
                        HistoryFragment.this.items = entries;
                        notifyDataSetChanged();
                    }

                });

            }else if (viewHolder instanceof FileCountHolder){
                final FileCountHolder countHolder = (FileCountHolder) viewHolder;
                final FileCountItem  countItem= (FileCountItem)items.get(postion);
                // Stays empty for any fileType other than 1 to 4.
                String countText = "";
                if(countItem.fileType == 2){
                    countText = StringFormatter.getQuantityString(R.plurals.transfer_page_video_counts, countItem.count, new Object[]{countItem.count});
                }else if(countItem.fileType == 3){
                    countText = StringFormatter.getQuantityString(R.plurals.transfer_page_audio_counts, countItem.count, new Object[]{countItem.count});
                }else if(countItem.fileType == 4){
                    countText = StringFormatter.getQuantityString(R.plurals.transfer_page_photo_counts, countItem.count, new Object[]{countItem.count});
                }else if(countItem.fileType == 1){
                    countText = StringFormatter.getQuantityString(R.plurals.transfer_page_app_counts, countItem.count, new Object[]{countItem.count});
                }
                countHolder.countText.setText(countText);
                if (countItem.collapsed) {
                    countHolder.arrowIcon.setBackgroundResource(R.drawable.history_down_arrow);
                } else {
                    countHolder.arrowIcon.setBackgroundResource(R.drawable.less_arrow);
                }
                // Files keep three visible, so the arrow appears from four files. Grids keep four
                // images, so for images it appears only from five. For example, four videos show
                // the arrow, and four photos do not.
                if (countItem.count > 3) {
                    countHolder.arrowIcon.setVisibility(View.VISIBLE);
                    // Photo categories with exactly four entries have nothing to hide, so their
                    // arrow is hidden again.
                    if (countItem.fileType == 4) {
                        if (countItem.count < 5)
                            countHolder.arrowIcon.setVisibility(View.GONE);
                    }
                }else{
                    countHolder.arrowIcon.setVisibility(View.GONE);
                }

                countHolder.arrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // Collapse of one category: it finds this count row by identity, adds one
                       // to its transfer's count, and walks the rows that follow until the first
                       // one that is neither a file nor a grid.
                       if (!countItem.collapsed) {
                        countItem.collapsed = true;
                        // Keep only the first four files of this category visible
                        List<HistoryEntry> entries = HistoryFragment.this.items;
                        List<HistoryEntry> removedItems = new ArrayList<>();
                        List<HistoryEntry> moreList = new ArrayList<>();
                        boolean findStart = false;
                        int sizeByGroup = 0;
                        // Rows are only collected during the for-each; removing them inside it
                        // would throw ConcurrentModificationException, so removal waits until
                        // after the loop.
                        for (HistoryEntry item : entries) {
                            if (item instanceof FileCountItem && item == countItem) {
                                moreList = new ArrayList<>();
                                int groupCount = countsByGroup.get(countItem.historyId) == null ? 0 : countsByGroup.get(countItem.historyId);
                                countsByGroup.put(countItem.historyId, ++groupCount);
                                findStart = true;
                                sizeByGroup = 0;
                                continue;
                            }
                            // As in the view-more walk, the fourth file onward is hidden and three
                            // remain visible.
                            if (item instanceof FileItem && findStart) {
                                sizeByGroup++;
                            } else if (item instanceof ListHolder && findStart) {
                                ListHolder holder = (ListHolder)item;
                                // Both pieces are subList views over the grid's original list.
                                // Expanding copies them into a fresh ArrayList rather than joining
                                // the views.
                                collapsedGroups.put(countItem, holder.items.subList(4, holder.items.size()));
                                holder.items = holder.items.subList(0, 4);
                            } else if (findStart) {
                                break;
                            }
                            // Rows past the third file are parked under this count row and
                            // collected for removal.
                            if (sizeByGroup >= 4) {
                                moreList.add(item);
                                collapsedGroups.put(countItem, moreList);
                                removedItems.add(item);
                            }
                        }
                        // Removal happens once after the walk, using the identities collected
                        // above.
                        if (removedItems.size() > 0) {
                            entries.removeAll(removedItems);
                        }
                        HistoryFragment.this.items = entries;
                        HistoryAdapter.this.notifyDataSetChanged();
                       }else{
                        // Expand of one category. The count is decremented only when hidden
                        // entries exist and the row is still in items, which keeps countsByGroup
                        // in step with the collapse path above.
                        countItem.collapsed = false;
                        // Put the hidden files of this category back
                        List<HistoryEntry> entries = HistoryFragment.this.items;
                        // A null here means the category was never collapsed or was already
                        // reopened by the view-more row.
                        List<HistoryEntry> hiddenItems = collapsedGroups.get(countItem);
                        int index = entries.indexOf(countItem);
                        if (hiddenItems != null && index > -1) {
                            // Image categories refill the grid row at index + 1; other categories
                            // reinsert their rows after the three visible files.
                            if (countItem.fileType == 4) {
                                Object next = entries.get(index + 1);
                                List<HistoryEntry> imageItems = new ArrayList<>();
                                if (next instanceof ListHolder) {
                                    ListHolder holder = (ListHolder) next;
                                    imageItems.addAll(holder.items);
                                    imageItems.addAll(hiddenItems);
                                    holder.items = imageItems;
                                }
                            } else {
                                // Example: count row at index 10 and visible files at 11 to 13, so
                                // the hidden files go back starting at 14.
                                entries.addAll(index + 4, hiddenItems);
                            }
                            collapsedGroups.put(countItem, null);
                            // A missing key reads as 0 before the decrement.
                            int groupCount = countsByGroup.get(countItem.historyId) == null ? 0 : countsByGroup.get(countItem.historyId);
                            countsByGroup.put(countItem.historyId, --groupCount);
                        }
                        HistoryFragment.this.items = entries;
                        HistoryAdapter.this.notifyDataSetChanged();
                      }
                    }
                });

            }else if(viewHolder instanceof ImageGridHolder){
                Log.d(TAG, "====ImageViewHolder====");
                ImageGridHolder imgHolder = (ImageGridHolder)viewHolder;
                ListHolder listHolder = (ListHolder)items.get(postion);
                // A new grid adapter on each bind reads the holder's current list, so a cut or
                // restored grid shows after notifyDataSetChanged.
                imgHolder.gridView.setAdapter(new ImageGridAdapter(listHolder.items));
            }
        }

    }

    /**
     * GridView adapter for one grid row. The path array is built once and runs in parallel with
     * items, so a tapped cell's index also indexes its path for the photo viewer.
     */
    public class ImageGridAdapter extends BaseAdapter {

        public List items;
        public String[] imagePaths;

        public ImageGridAdapter(List items) {

            this.items = items;
            // Any entry that is not a FileItem leaves a null slot at its index, which keeps the
            // indices aligned.
            imagePaths = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                Object object = items.get(i);
                if (object instanceof FileItem) {
                    FileItem fileItem = (FileItem) object;
                    imagePaths[i] = fileItem.path;
                }

            }
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Object object = items.get(position);
            ImageItemHolder itemHolder;
            // Standard convertView reuse: a new cell is inflated and tagged only when nothing is
            // offered for recycling.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_image, null);
                itemHolder = new ImageItemHolder();
                itemHolder.icon = (ImageView) convertView.findViewById(ViewIds.iv_shortcut);
                itemHolder.coverView = convertView.findViewById(ViewIds.cover_view);
                itemHolder.progressBar = (CustomCircleProgressBar)convertView.findViewById(ViewIds.pb);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ImageItemHolder) convertView.getTag();
            }
            // Cover and progress views are reset on every bind because recycled cells may arrive
            // in any state.
            itemHolder.coverView.setVisibility(View.GONE);
            itemHolder.progressBar.setVisibility(View.GONE);

            if (object instanceof FileItem) {
                FileItem fileItem = (FileItem) object;
                // A disabled view does not perform its click, so images whose role equals
                // sessionId do not open the viewer.
                if (fileItem.role == FileTransferBaseFragment.sessionId) {
                    itemHolder.icon.setEnabled(false);
                }
                ImageLoader.getInstance().displayImage("file://" + fileItem.path, itemHolder.icon, TransferUtils.getRectangleOptions());
            }
            // Binding a cell while the delete popup is open closes it, and the click listener is
            // attached on every bind.
            if (contentView.indexOfChild(deletePopup.popupView) > 0) {
                contentView.removeView(deletePopup.popupView);
            }
            // The viewer receives every path of the grid plus this cell's index, so it can open at
            // this image within the group.
            itemHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TransferUtils.showPhotoViewer(getActivity(), imagePaths, position);
                }
            });

            return convertView;
        }
    }

    public class HistoryReceiver extends BroadcastReceiver {

        /**
         * Rebinds every row when a package is added or removed, so each app row's button label
         * (install, open or update) follows the device state.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Fills the list with the loaded rows; with none, the empty-state layout shows.
     */
    @Override
    public void onHistoryLoaded(List<HistoryEntry> entries) {
        // The load result is dropped when the fragment has no activity or the adapter has not been
        // created yet.
        if (getActivity() == null || adapter == null) {
            return;
        }
        // The list is cleared and refilled in place; the adapter reads the items field on every
        // call.
        items.clear();
        items.addAll(entries);
        // The snapshot is a separate copy, so later collapse and delete edits to items leave it
        // untouched.
        allItems = new ArrayList<>(entries);
        noDataLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The popup lives in the activity's content frame, outside this fragment's view, so it has
        // to be removed explicitly before the fragment is popped.
        super.onBackPressed();
        contentView.removeView(deletePopup.popupView);
        TransferUtils.popTopFragment(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // cancel(true) also interrupts a running load. The task reference is cleared so the loader
        // holds no finished or cancelled task.
        HistoryLoader loader = this.historyLoader;
        AsyncTask task = loader.task;
        if (task != null) {
            task.cancel(true);
            loader.task = null;
        }
        // Pairs with the registerReceiver call in onViewCreated; this assumes onViewCreated ran
        // and registered the receiver.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The loader gets the application context, the fragment as its callback, and an inner
        // LoadTask, which then runs on the shared executor instead of AsyncTask's serial default.
        historyLoader = new HistoryLoader(getActivity().getApplicationContext());
        historyLoader.callback = HistoryFragment.this;
        historyLoader.task = historyLoader.new LoadTask();
        historyLoader.task.executeOnExecutor(ExecutorPool.getExecutor(), new Void[0]);

        historyLayout = (RelativeLayout) rootView.findViewById(ViewIds.history_layout);
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentView.indexOfChild(deletePopup.popupView) > 0) {
                    contentView.removeView(deletePopup.popupView);
                }
            }
        });
        // The activity's android.R.id.content frame hosts the delete popup, so the popup can float
        // over the list.
        contentView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);

        shareButton = (Button) rootView.findViewById(ViewIds.sharenow_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferUtils.showFolderFragment(getActivity(), true);
            }
        });

        // The popup is inflated once without a parent; the header close buttons attach and move
        // it.
        deletePopup = new DeletePopup();
        deletePopup.popupView = LayoutInflater.from(getActivity()).inflate(R.layout.delete_file_view, null);
        deletePopup.deleteHistoryLayout = (LinearLayout) deletePopup.popupView.findViewById(ViewIds.delete_history_layout);
        deletePopup.deleteFileLayout = (LinearLayout) deletePopup.popupView.findViewById(ViewIds.delete_file_layout);
        deletePopup.deleteHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete-history passes 0 as deleteFile, removing the rows locally and handing the
                // rest to DeleteHistoryTask.
                if (selectedPosition > -1) {
                    deleteHistoryItems(HistoryFragment.this, selectedPosition, 0);
                    contentView.removeView(deletePopup.popupView);
                }
            }
        });
        deletePopup.deleteFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition > -1) {
                    // The warning uses the header's fileCount, or 0 when selectedPosition does not
                    // hold a header, to pick and fill the plural text.
                    View deleteView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_file_layout, null);
                    HistoryEntry headerItem = items.get(selectedPosition);
                    int count = 0;
                    if (headerItem instanceof HistoryHeaderItem) {
                        count = ((HistoryHeaderItem) headerItem).fileCount;
                    }
                    ((TextView) deleteView.findViewById(ViewIds.tv1)).setText(StringFormatter.getQuantityString(R.plurals.file_delete_warning, count, new Object[]{count}));

                    // The dialog builder's parameters are set directly to use the custom warning
                    // view, with no layout resource and no custom spacing.
                    AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(getActivity());
                    AlertController.AlertParams ab = builder.params;
                    ab.mView = deleteView;
                    ab.mViewLayoutResId = 0;
                    ab.mViewSpacingSpecified = false;
                    String title = getString(StringResources.file_detete_title);
                    builder.params.mTitle = title;
                    builder.setPositiveButton(getString(StringResources.file_detete_sure), new DeleteConfirmListener(HistoryFragment.this, selectedPosition));// 设置成功按钮
                    builder.setNegativeButton(getString(StringResources.file_detete_cancle), new DeleteCancelListener(HistoryFragment.this));// 设置失败按钮
                    Dialog d = builder.create();
                    d.show();
                    // Made non-cancelable after showing, so only the two buttons can close the
                    // dialog.
                    d.setCancelable(false);
                    contentView.removeView(deletePopup.popupView);
                }
            }
        });

        historyList = (RecyclerView) rootView.findViewById(ViewIds.history_list);
        noDataLayout = (RelativeLayout) rootView.findViewById(ViewIds.nodata_layout);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyList.setLayoutManager(layoutManager);
        adapter = new HistoryAdapter();
        historyList.setAdapter(adapter);
        // Any scroll closes the popup, since it would otherwise stay at screen coordinates that no
        // longer match its button.
        historyList.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                contentView.removeView(deletePopup.popupView);
            }
        });
        // Returning false hands the fling back to RecyclerView's default fling handling.
        historyList.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return false;
            }
        });

        // Package broadcasts carry package: data URIs, so the filter needs the package scheme to
        // match them.
        receiver = new HistoryReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * The position must hold a transfer header. The header and every following file, view-more,
     * count or grid row up to the next header or the end are removed. Example: a header at 5 with
     * rows 6 to 9 and the next header at 10 removes positions 5 to 9.
     */
    public static void deleteHistoryItems(HistoryFragment fragment, final int position, final int deleteFile) {
        Log.d(TAG, "=======start=====" + position + ";" + deleteFile);
        List<HistoryEntry> preDeleteLists = new ArrayList<>();
        HistoryEntry historyItem = fragment.items.get(position);
        if (historyItem instanceof HistoryHeaderItem) {
            fragment.lastHistoryId = ((HistoryHeaderItem) historyItem).historyId;
        }
        preDeleteLists.add(fragment.items.get(position));
        // Stops at the first row of another class, which in this list is the next header.
        int i = position + 1;
        while (i < fragment.items.size()) {
            HistoryEntry items = fragment.items.get(i);
            if (items instanceof FileItem || items instanceof ViewMoreItem || items instanceof FileCountItem || items instanceof ListHolder) {
                preDeleteLists.add(items);
                i++;
            } else {
                break;
            }
        }
        // Entries are collected first and removed together, so positions do not shift while the
        // walk is in progress.
        fragment.items.removeAll(preDeleteLists);
        fragment.adapter.notifyDataSetChanged();

        // The background task receives the fragment and the deleteFile flag after the rows are
        // already gone from the screen.
        ExecutorPool.getExecutor().execute(new DeleteHistoryTask(fragment, deleteFile));
        // Shows the empty-state layout once the last transfer has been removed.
        if (fragment.items.size() == 0) {
            fragment.noDataLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the stored path names for historyId from the database helper, deletes each file, and
     * asks the media scanner to refresh it. The finally block releases the helper even when the
     * lookup or a deletion throws.
     */
    public static void deleteFiles(final HistoryFragment thiz, int historyId) {
        try {
            List<String> pathNames = HistoryDatabaseHelper.getInstance(thiz.getActivity().getApplicationContext()).getFileNames(historyId);
            for (String pathName : pathNames) {

                if (!TextUtils.isEmpty(pathName)) {
                    String[] arr;
                    // Keeps only the part before the first ";;" or ";=;" separator, and only when
                    // the split yields more than one piece. For example, "a.mp4;;x" becomes
                    // "a.mp4", while a name with no separator is left whole.
                    if (pathName.contains(";;"))
                        arr = pathName.split(";;");
                    else if (pathName.contains(";=;"))
                        arr = pathName.split(";=;");
                    else
                        arr = null;
                    if (arr != null && arr.length > 1) {
                        pathName = arr[0];
                    }
                }

                // The branch depends on whether the default receive path is in the share
                // directory, and is evaluated again for each file.
                if(FileUtils.isInShareDirectory(TransferUtils.getDefaultReceiverPath(AppContext.instance))){
                    ExternalStorageHelper sdhelper = new ExternalStorageHelper(TransferUtils.getSdcardUri(AppContext.instance));
                    AppContext context = AppContext.instance;
                    File file = new File(pathName);
                    // When the plain delete fails, the file is deleted through its DocumentFile
                    // under the sd-card tree URI, but only if the helper finds a storage root for
                    // it.
                    if (!file.delete()) {
                        // fall back to the storage access framework when the plain delete fails
                        boolean isInSdcard = sdhelper.getStorageRootPath(file, context) != null;
                        if (isInSdcard) {
                            DocumentFile root = sdhelper.getDocumentFile(file, false, context);
                            if (root != null) {
                                root.delete();
                            }
                        }
                    }
                }else{
                    new File(pathName).delete();
                }
                // Every path is scanned whichever delete branch ran, so media listings can update.
                thiz.scanMediaFile(pathName);
            }
        } finally {
            HistoryDatabaseHelper.release();
        }
    }

    /**
     * Needs an attached activity to broadcast. From API 19 the scan targets the one file; older
     * versions send a media-mounted broadcast for the whole external storage root.
     */
    public void scanMediaFile(String fileName){
        if(Build.VERSION.SDK_INT >= 19){
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(fileName);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            getActivity().sendBroadcast(intent);
        }else {
            // Used below API 19, where the per-file scan branch above is not taken.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Holds the popup view and its two option rows so listeners can toggle and reposition them.
     */
    public class DeletePopup {
        public View popupView;
        public LinearLayout deleteFileLayout;
        public LinearLayout deleteHistoryLayout;
    }
}
