/*
 * Runs the on-screen side of a file transfer. A RecyclerView shows a header row, per-category
 * count rows, single-file rows and an image-grid row, above a half-circle progress bar with size,
 * time and count texts. Subclasses supply initFileList, stopTransfer and cancelItem, fill
 * dataList, and then drive the screen through updateProgress, refreshItem, onItemCompleted and
 * onTransferFinished. findItemIndex returns both the RecyclerView row and the cell inside a grid;
 * the cell is parked in pendingItemId so the next bind of the grid row redraws just that cell
 * through bindItemView. Session role, name, start time and elapsed seconds are static and shared
 * by every instance, and finishing writes a history entry on a background executor.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;
import com.torvonex.videoplayer.widget.LabelledIcon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.ImageViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.videoplayer.ActivityScreen;
import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;
import com.torvonex.videoplayer.mxtransfer.core.next.ReceiverFileInfo;
import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;
import com.torvonex.videoplayer.mxtransfer.ui.view.CustomCircleProgressBar;
import com.torvonex.videoplayer.mxtransfer.ui.view.FileTransferProgressBarHalfCircle;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class FileTransferBaseFragment extends BaseFragment {
    /**
     * Built in onViewCreated over dataList, so adapter.items and dataList are one list object;
     * clearing either empties the screen once the adapter is notified.
     */
    public TransferAdapter adapter;
    public RecyclerView fileList;
    /**
     * Rows in display order: at most one header (SummaryItem), FileCountItem rows,
     * TransferFileItem rows and FileList rows holding grid cells. The header is expected at row 0,
     * because onTransferFinished rebinds row 0 to refresh it.
     */
    public List<Object> dataList = new ArrayList<>();
    public static int sessionId;
    //own role
    public static int ownRole = 1;
    /**
     * The value 1 selects the receiving layout (receiver title, hidden bottom bar, history built
     * from FileReceiver); any other value selects the sending layout.
     */
    public static int sessionRole;
    public static String sessionName = "";
    public static String sessionTag = "";
    //top display
    public TextView titleView;
    public TextView timeTitleView;
    public TextView fileCountTitleView;
    public TextView sizeText;
    public TextView leftTimeText;
    public TextView stateText;
    public FileTransferProgressBarHalfCircle processBar;
    public boolean isFinished = false;
    /**
     * Milliseconds on the SystemClock.elapsedRealtime clock, because elapsed time is computed as
     * the difference against that clock and divided by 1000.
     */
    public static long startTime;
    /**
     * Zero means "not measured yet": onTransferFinished computes it only while it is 0, and it is
     * set back to 0 after the history save and on back presses.
     */
    public static long elapsedSeconds;
    /**
     * Denominator of the overall percentage in updateProgress and the size written into history;
     * the header shows it when sessionRole differs from ownRole.
     */
    public long totalSize;
    /**
     * Shown in the header when sessionRole equals ownRole; at finish, the size text shows
     * totalBytes minus startBytes.
     */
    public long totalBytes;
    public long transferredBytes;
    public long speed;
    public long startBytes;
    public PackageReceiver packageReceiver;
    /**
     * Incremented by onItemCompleted and clamped to totalCount in updateProgress; compared with
     * totalCount to choose the success, partial or error outcome.
     */
    public int completedCount = 0;
    public int totalCount;
    /**
     * Counts of failed and errored items, passed to the finish report; failCount also hides the
     * header close button once it reaches the number of non-header rows.
     */
    public int failCount = 0;
    public int errorCount = 0;
    public boolean isCancelled;
    public RelativeLayout bottomLayout;
    public Button shareMoreButton;
    public ImageGridAdapter gridAdapter;
    public GridView imageGridView;
    public ArrayList selectedItems = new ArrayList();
    /**
     * Row of the grid row at its last bind, starting at 0. A new ImageGridAdapter is installed
     * only when the grid row binds at a different row, so rebinding the same row keeps the adapter
     * and its collected selectedPaths.
     */
    public int lastGridPosition;
    // views of the grid cell last bound by bindItemView
    public CustomCircleProgressBar progressBar;
    public ImageView errorIcon;
    public View coverView;
    public ImageView shortcutIcon;

    /**
     * Registered in onViewCreated for package added and removed broadcasts; only an added package
     * triggers a full rebind, which re-runs the installed check and relabels app rows as Open or
     * Update.
     */
    public class PackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Maps rows to five view types: 1 header, 2 category count, 3 file, 4 image grid, 5 app
     * package. All binding happens in the payload overload of onBindViewHolder.
     */
    public class TransferAdapter extends RecyclerView.Adapter {

        public List<Object> items = new ArrayList<>();
        public Bitmap closeBitmap;

        public TransferAdapter(List<Object> items) {
            this.items = items;
        }

        /**
         * FileList is tested before TransferFileItem. Anything unmatched falls back to type 1, which
         * onBindViewHolder casts to SummaryItem.
         */
        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            if (item instanceof FileList) {
                return 4;
            } else if (item instanceof TransferFileItem) {
                // File type 1 is an app package: it gets the apk layout and an ApkInfoViewHolder,
                // which extends FileViewHolder, so it is bound by the same file branch.
                int fileType = ((TransferFileItem) item).getFileType();
                if (fileType == 1) {
                    return 5;
                }
                return 3;
            } else if (item instanceof FileCountItem) {
                return 2;
            }

            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.d("FileTransferParent", "onCreateViewHolder");
            // The nested conditional picks one layout per view type; the holder chosen below must
            // match the layout's view ids.
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 1 ? R.layout.item_transfer_title_info
                    : viewType == 2 ? R.layout.item_transfer_file_count
                    : viewType == 3 ? R.layout.item_transfer_file_info
                    : viewType == 4 ? R.layout.item_transfer_image_info
                    : viewType == 5 ? R.layout.item_transfer_apk_info : 0, parent, false);
            if (viewType == 1) {
                return new HeaderViewHolder(view);
            } else if (viewType == 3) {
                return new FileViewHolder(view);
            } else if (viewType == 2) {
                return new FileCountViewHolder(view);
            } else if (viewType == 4) {
                return new ImageGridViewHolder(view);
            } else if (viewType == 5)
                return new ApkInfoViewHolder(view);
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            // Each branch picks its holder by class rather than by view type; ApkInfoViewHolder
            // falls into the FileViewHolder branch through inheritance.
            if (holder instanceof HeaderViewHolder) {
                final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                SummaryItem summaryItem = (SummaryItem) items.get(position);
                // Names are first placed by role, then the line on this device's side is
                // overwritten with the "me" string. For example, when receiving, the receive line
                // reads "me" in the highlight colour and the send line shows the summary's session
                // name.
                headerHolder.receiveNameView.setText(sessionRole == ownRole ? summaryItem.deviceName : summaryItem.sessionName);
                headerHolder.sendNameView.setText(sessionRole == ownRole ? summaryItem.sessionName : summaryItem.deviceName);
                if (sessionRole == ownRole) {
                    headerHolder.receiveNameView.setText(getResources().getString(StringResources.transfer_history_page_me));
                    headerHolder.receiveNameView.setTextColor(getResources().getColor(R.color.color_dark_sky_blue_background));
                } else {
                    headerHolder.sendNameView.setText(getResources().getString(StringResources.transfer_history_page_me));
                    headerHolder.sendNameView.setTextColor(getResources().getColor(R.color.color_dark_sky_blue_background));
                }
                // This device's own role shows totalBytes; the other role shows totalSize.
                long totalSizes = sessionRole == ownRole ? totalBytes : totalSize;
                // The pluralised file count and the formatted size are concatenated into one text,
                // for example the count phrase for 4 files followed by the size of totalSizes.
                headerHolder.sizeView.setText("" + StringFormatter.formatPlural(R.plurals.transfer_file_account_head_item, totalCount, totalCount) + TransferUtils.formatFileSize(totalSizes));
                headerHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops the whole transfer, then finds the first FileList row and redraws
                        // each of its cells with bindItemView so the grid shows the new states.
                        // The return ends the loop after that first FileList; rows of other types
                        // are passed over.
                        stopTransfer();
                        for (int i = 0; i < items.size(); i++) {
                            Object object = items.get(i);
                            int m = 0;
                            if (object instanceof FileList) {
                                while (m < ((FileList) object).items.size()) {
                                    Object objectItem = ((FileList) object).items.get(m);
                                    if (objectItem instanceof TransferFileItem) {
                                        bindItemView(imageGridView, m, (TransferFileItem) objectItem);
                                    }
                                    m++;
                                }
                                return;
                            }
                        }
                    }
                });

                // The header has one row of its own, so failCount equal to items.size() - 1 means
                // every other row failed; for example, a header plus 3 rows with failCount 3 hides
                // the button. A finished transfer hides it too.
                if (failCount == items.size() - 1 || isFinished) {
                    headerHolder.closeButton.setVisibility(View.GONE);
                }

                // In dark mode the close icon is tinted with the white colour resource so it stays
                // visible.
                if (IconIdResolver.getInstance().isDarkMode()) {
                    ColorStateList colorState = AppCompatResources.getColorStateList(getActivity(), R.color.white);
                    ImageViewCompat.setImageTintList(headerHolder.closeButton, colorState);
                }

            } else if (holder instanceof FileViewHolder) {
                final FileViewHolder itemHolder = (FileViewHolder) holder;
                final TransferFileItem fileItem = (TransferFileItem) items.get(position);
                if (fileItem instanceof FileViewModel) {
                    if (fileItem.getFileType() == 1) {
                        itemHolder.iconView.setImageBitmap(FileUtils.getApkIcon(getActivity(), ((FileViewModel) fileItem).path));
                    } else {
                        String realPath = ((FileViewModel) fileItem).path;
                        if (!TextUtils.isEmpty(((FileViewModel) fileItem).fileImageUrl)) {
                            ImageLoader.getInstance().displayImage("" + ((FileViewModel) fileItem).fileImageUrl, itemHolder.iconView, TransferUtils.getRectangleOptions());
                        } else {
                            ImageLoader.getInstance().displayImage("file://" + realPath, itemHolder.iconView, TransferUtils.getRectangleOptions());
                        }
                    }
                } else {
                    String realPath = fileItem.getPath();
                    ImageLoader.getInstance().displayImage("file://" + realPath, itemHolder.iconView, TransferUtils.getRectangleOptions());
                }
                itemHolder.nameView.setText(fileItem.getName());
                itemHolder.sizeView.setText(TransferUtils.formatFileSize(fileItem.getSize()));
                // States 0 and 1 mean in progress, 2 completed, 3 and 4 failed. Progress
                // multiplies before dividing in long arithmetic, so 512 of 2048 bytes gives 51200
                // / 2048 = 25. A size of 0 shows 100 rather than dividing by zero.
                int curStatus = fileItem.getState();
                if (curStatus == 1 || fileItem.getState() == 0) {
                    int progress;
                    if (fileItem.getSize() > 0) {
                        progress = (int) (fileItem.getTransferred() * 100 / fileItem.getSize());
                    } else {
                        progress = 100;
                    }
                    itemHolder.errorIcon.setVisibility(View.GONE);
                    itemHolder.installButton.setVisibility(View.GONE);
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                    itemHolder.progressBar.setProgress(progress);
                    // Decoded once per adapter and reused as the centre image of every in-progress
                    // bar; in dark mode it is tinted white before caching.
                    if (closeBitmap == null) {
                        closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.close_24_px__light);
                        if (IconIdResolver.getInstance().isDarkMode()) {
                            closeBitmap = TransferUtils.tintBitmap(closeBitmap, getResources().getColor(R.color.white));
                        }
                    }
                    itemHolder.progressBar.setInnerBitmap(closeBitmap);
                } else if (fileItem.getState() == 3 || fileItem.getState() == 4) {
                    itemHolder.progressBar.setVisibility(View.GONE);
                    itemHolder.installButton.setVisibility(View.GONE);
                    itemHolder.errorIcon.setVisibility(View.VISIBLE);
                } else if (fileItem.getState() == 2) {
                    // A completed item in this device's own role is located in the share directory
                    // for its file type, using only the last name component of the item's name.
                    // When the item has no suffix, the file is renamed on the executor to the same
                    // path plus ".mp4".
                    if (sessionRole == ownRole) {
                        itemHolder.progressBar.setVisibility(View.GONE);
                        itemHolder.errorIcon.setVisibility(View.GONE);
                        String mPath = FileUtils.getShareDirectory(fileItem.getFileType()) + File.separator + new File(fileItem.getName()).getName();
                        if (TextUtils.isEmpty(fileItem.getSuffix())) {
                            final String filePath = mPath + ".mp4";
                            ExecutorPool.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    new File(mPath).renameTo(new File(filePath));
                                }
                            });
                        }
                        final String path = mPath;
                        // The dot test covers the whole path, directories included. A dotless path
                        // is scanned as path + ".mp4", the name the rename above produces.
                        if (!mPath.contains(".")) {
                            //mp4
                            scanFilePath(mPath + ".mp4");
                        } else {
                            scanFilePath(mPath);
                        }
                        itemHolder.installButton.setVisibility(View.VISIBLE);
                        // For an app package, getPackageInfo throwing NameNotFoundException means
                        // the package is not installed, which gives an Install button. An
                        // installed package gets Open, replaced by Update when isNewerVersion
                        // reports the received file as newer.
                        if (fileItem.getFileType() == 1) {
                            String packageName = fileItem.getPackageName();
                            PackageManager packageManager = getActivity().getPackageManager();
                            boolean active = true;
                            try {
                                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                            } catch (PackageManager.NameNotFoundException e) {
                                active = false;
                            }
                            if (active) {
                                itemHolder.installButton.setText(getString(StringResources.button_open));
                                itemHolder.installButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FileUtils.launchApp(getActivity(), packageName);
                                    }
                                });
                                if (FileUtils.isNewerVersion(getActivity(), packageName, mPath)) {
                                    itemHolder.installButton.setText(getString(StringResources.button_update));
                                    itemHolder.installButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            FileUtils.installApk(getActivity(), path);
                                        }
                                    });
                                }
                            } else {
                                itemHolder.installButton.setText(getString(StringResources.button_install));
                                itemHolder.installButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FileUtils.installApk(getActivity(), path);
                                    }
                                });
                            }
                        } else {
                            // Other completed files get a Play button. The URI gets ".mp4"
                            // appended when the path has no dot. With debugFlag set the player
                            // opens either way; otherwise a dotless path shows a toast instead of
                            // playing.
                            itemHolder.installButton.setText(getString(StringResources.button_play));
                            itemHolder.installButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri uri = null;
                                    if (!path.contains(".")) {
                                        uri = Uri.parse(path + ".mp4");
                                    } else {
                                        uri = Uri.parse(path);
                                    }
                                    if (ActionActivity.debugFlag) {
                                        ActivityScreen.launch(getActivity(), uri, null, false, (byte) 0);
                                        return;
                                    }
                                    if (path.contains(".")) {
                                        ActivityScreen.launch(getActivity(), uri, null, false, (byte) 0);
                                        return;
                                    }
                                    TransferUtils.showToast(getActivity(), getString(StringResources.notonline_cannot_play_msg));
                                }
                            });
                        }
                    } else {
                        // In the other role a completed item shows a done icon inside the bar;
                        // dark mode hides the ring, and light mode fills it to 100.
                        itemHolder.progressBar.setVisibility(View.VISIBLE);
                        if (IconIdResolver.getInstance().isDarkMode()) {
                            itemHolder.progressBar.setInnerBitmap(R.drawable.mxskin__icon_done__dark);
                            itemHolder.progressBar.setCircleProgressShow(false);
                        } else {
                            itemHolder.progressBar.setInnerBitmap(R.drawable.mxskin__icon_done__light);
                            itemHolder.progressBar.setProgress(100);
                        }
                        itemHolder.errorIcon.setVisibility(View.GONE);
                    }
                }

                // The state is read at click time, so a tap cancels only while the item is still
                // pending (0) or running (1); taps on finished items do nothing.
                itemHolder.progressBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int status = fileItem.getState();
                        if (status == 1 || status == 0) {
                            cancelItem(fileItem.getId());
                        }
                    }
                });
            } else if (holder instanceof FileCountViewHolder) {
                final FileCountViewHolder itemHolder = (FileCountViewHolder) holder;
                FileCountItem countItem = (FileCountItem) items.get(position);
                // Categories 2, 3, 4 and 1 each pick their own plural resource, filled with the
                // row's count; any other category leaves the text empty.
                int category = countItem.category;
                String docInfo = "";
                if (category == 2) {
                    int videoCount = countItem.count;
                    docInfo = StringFormatter.formatPlural(R.plurals.transfer_page_video_counts, videoCount, videoCount);
                } else if (category == 3) {
                    int audioCount = countItem.count;
                    docInfo = StringFormatter.formatPlural(R.plurals.transfer_page_audio_counts, audioCount, audioCount);
                } else if (category == 4) {
                    int photoCount = countItem.count;
                    docInfo = StringFormatter.formatPlural(R.plurals.transfer_page_photo_counts, photoCount, photoCount);
                } else if (category == 1) {
                    int appCount = countItem.count;
                    docInfo = StringFormatter.formatPlural(R.plurals.transfer_page_app_counts, appCount, appCount);
                }
                itemHolder.countView.setText(docInfo);


            } else if (holder instanceof ImageGridViewHolder) {
                ImageGridViewHolder iHolder = (ImageGridViewHolder) holder;
                // Stored in the fragment so bindItemView and the header close button can reach the
                // grid outside of a bind.
                imageGridView = iHolder.gridView;
                final FileList item = (FileList) items.get(position);
                if (lastGridPosition != position) {
                    gridAdapter = new ImageGridAdapter(item.items);
                    imageGridView.setAdapter(gridAdapter);
                }
                // pendingItemId, set by refreshItem or onItemCompleted, is a cell index inside
                // this FileList. It is used only when it falls inside the list, and then just that
                // cell is redrawn instead of the whole grid.
                if (pendingItemId > -1 && pendingItemId < item.items.size()) {
                    TransferFileItem mItem2 = (TransferFileItem) item.items.get(pendingItemId);
                    bindItemView(imageGridView, pendingItemId, mItem2);
                }

                lastGridPosition = position;

            }
        }

        /**
         * RecyclerView calls the payload overload above, which this class overrides, so this one
         * is left empty.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    //定义ItemDecoration
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int horizontalSpacing;
        public int verticalSpacing;

        public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            //不需要
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The cast requires the RecyclerView to use a LinearLayoutManager, as onViewCreated
            // sets up.
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    //当是最后一项的时候指定bottom偏移量
                    outRect.bottom = verticalSpacing;
                }
                outRect.top = verticalSpacing;
                //可根据RecyclerView是否是水平或者垂直布局中来指定top/buttom或者left/right
                outRect.left = outRect.right = horizontalSpacing;
            } else {
                // A horizontal list spaces each item on its left, top and bottom, and the last
                // item also on its right.
                if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.right = horizontalSpacing;
                }
                outRect.top = outRect.bottom = verticalSpacing;
                outRect.left = horizontalSpacing;
            }
        }
    }

    /**
     * Backs the GridView of one FileList row. Besides the cells, it gathers selectedPaths, the
     * paths of completed received images handed to the photo viewer. getItem and getItemId return
     * null and 0, so callers must read items directly.
     */
    public class ImageGridAdapter extends BaseAdapter {

        public ArrayList items;
        /**
         * Grows by one entry as each completed ReceiverFileInfo is drawn; it is read from
         * gridAdapter, the adapter currently installed, rather than from this instance.
         */
        public String[] selectedPaths;
        public Bitmap closeBitmap;

        public ImageGridAdapter(ArrayList items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TransferFileItem item = (TransferFileItem) items.get(position);
            GridItemHolder holder = null;
            // A new cell inflates item_image and caches its views in a GridItemHolder kept in the
            // view's tag; a recycled cell reads them back from the tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_image, null);
                holder = new GridItemHolder();
                holder.iconView = (ImageView) convertView.findViewById(ViewIds.iv_shortcut);
                holder.progressBar = (CustomCircleProgressBar) convertView.findViewById(ViewIds.pb);
                holder.errorView = (ImageView) convertView.findViewById(ViewIds.error_iv);
                holder.coverView = (View) convertView.findViewById(ViewIds.cover_view);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            String path = "";
            final int state = ((TransferFileItem) item).getState();
            // In this device's own role, a tap on the image opens the photo viewer at this cell's
            // position, but only when selectedPaths already has that many entries. In the other
            // role the item must be a FileViewModel, since its path is read by a cast.
            if (sessionRole == ownRole) {
                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedPaths != null && selectedPaths.length > 0) {
                            if (position < selectedPaths.length) {
                                TransferUtils.showPhotoViewer(getOuter().getActivity(), selectedPaths, position);
                            }
                        }
                    }
                });

                path = ((TransferFileItem) item).getPath();
            } else {
                path = ((FileViewModel) item).path;
            }

            ImageLoader.getInstance().displayImage(
                    "file://" + path, holder.iconView, TransferUtils.getRectangleOptions());

            // States 3 and 4 show the error mark, and 2 clears the bar, error mark and cover.
            // States 0 and 1 leave visibility as the cell's views already have it.
            if (state == 3 || state == 4) {
                holder.progressBar.setVisibility(View.GONE);
                holder.errorView.setVisibility(View.VISIBLE);
            } else if (state == 2) {
                holder.progressBar.setVisibility(View.GONE);
                holder.errorView.setVisibility(View.GONE);
                holder.coverView.setVisibility(View.GONE);

                String[] oldPaths = gridAdapter.selectedPaths;
                ReceiverFileInfo info = null;
                if (item instanceof ReceiverFileInfo) {
                    info = (ReceiverFileInfo) item;
                }
                String newPath[] = null;
                // Adds the received path only if it is not already in the array. For example,
                // ["a","b"] with extra "c" becomes ["a","b","c"], and with extra "a" it stays as
                // it is. If the array exists and the item is not a ReceiverFileInfo, newPath stays
                // null and the array is replaced by null.
                if (oldPaths != null) {
                    boolean update = false;
                    for (int i = 0; i < oldPaths.length; i++) {
                        if (info != null && oldPaths[i].equals(info.extra)) {
                            update = true;
                            newPath = oldPaths;
                            break;
                        }
                    }
                    // append the received path when it is not listed yet
                    if (!update && info != null) {
                        newPath = new String[oldPaths.length + 1];
                        System.arraycopy(oldPaths, 0, newPath, 0, oldPaths.length);
                        newPath[oldPaths.length] = info.extra;
                    }
                } else {
                    // With no array yet, a one-element array is made; its slot holds null when the
                    // item is not a ReceiverFileInfo.
                    newPath = new String[1];
                    if (info != null) {
                        newPath[0] = info.extra;
                    }
                }
                gridAdapter.selectedPaths = newPath;
            }

            // Each grid adapter decodes and caches its own copy, tinted white in dark mode like
            // the list adapter's.
            if (closeBitmap == null) {
                closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.close_24_px__light);
                if (IconIdResolver.getInstance().isDarkMode()) {
                    closeBitmap = TransferUtils.tintBitmap(closeBitmap, getResources().getColor(R.color.white));
                }
            }

            holder.progressBar.setInnerBitmap(closeBitmap);
            // This listener uses the state captured when the cell was bound, not the live state.
            // After cancelling, bindItemView redraws the cell from the item's current fields
            // without waiting for a rebind.
            holder.progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int status = state;
                    if (status == 1 || status == 0) {
                        cancelItem(item.getId());
                        bindItemView(imageGridView, position, item);
                    }

                }
            });

            return convertView;
        }

        /**
         * Gives the click listener the enclosing fragment, whose getActivity supplies the context
         * for the photo viewer.
         */
        final FileTransferBaseFragment getOuter() {
            return FileTransferBaseFragment.this;
        }
    }

    /**
     * View cache stored in each grid cell's tag by ImageGridAdapter.getView.
     */
    public class GridItemHolder {
        public ImageView iconView;
        public ImageView errorView;
        public View coverView;
        public CustomCircleProgressBar progressBar;
    }

    /**
     * Redraws one grid cell in place without notifying the adapter, and stores that cell's views
     * in the fragment fields. The position is used as a child index of the GridView, so it matches
     * the adapter position only while the first cell is the first child; an index with no child
     * does nothing.
     */
    public void bindItemView(GridView gridView, final int position, final TransferFileItem item) {
        if (gridView == null) {
            return;
        }
        View itemView = gridView.getChildAt(position);
        if (itemView != null) {
            progressBar = (CustomCircleProgressBar)
                    itemView.findViewById(ViewIds.pb);
            errorIcon = (ImageView) itemView.findViewById(ViewIds.error_iv);
            coverView = itemView.findViewById(ViewIds.cover_view);
            shortcutIcon = (ImageView) itemView.findViewById(ViewIds.iv_shortcut);


            // Unlike the adapter's listener, this one reads the item's state at click time.
            progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int status = item.getState();
                    if (status == 1 || status == 0) {
                        cancelItem(item.getId());
                    }
                }
            });

            // The thumbnail is reloaded only when the item has a path; otherwise the image already
            // in the cell stays.
            String path = item.getPath();
            if (!TextUtils.isEmpty(path)) {
                ImageLoader.getInstance().displayImage(
                        "file://" + path, shortcutIcon, TransferUtils.getRectangleOptions());
            }

            // Progress follows the same rule as the list rows: 300 of 1200 bytes gives 25, and
            // size 0 gives 100. The cover is shown only while in progress and hidden on
            // completion; a failure leaves it as it was.
            if (item.getState() == 1 || item.getState() == 0) {
                int progress = 0;
                if (item.getSize() > 0) {
                    progress = (int) (item.getTransferred() * 100 / item.getSize());
                } else {
                    progress = 100;
                }
                errorIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                coverView.setVisibility(View.VISIBLE);
            } else if (item.getState() == 3 || item.getState() == 4) {
                progressBar.setVisibility(View.GONE);
                errorIcon.setVisibility(View.VISIBLE);
            } else if (item.getState() == 2) {
                progressBar.setVisibility(View.GONE);
                errorIcon.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);

                // Same path-gathering rule as ImageGridAdapter.getView, applied to gridAdapter so
                // the photo viewer sees completions drawn here as well.
                String[] oldPaths = gridAdapter.selectedPaths;
                ReceiverFileInfo info = null;
                if (item instanceof ReceiverFileInfo) {
                    info = (ReceiverFileInfo) item;
                }
                String newPath[] = null;
                if (oldPaths != null) {
                    boolean update = false;
                    for (int i = 0; i < oldPaths.length; i++) {
                        if (info != null && oldPaths[i].equals(info.extra)) {
                            update = true;
                            newPath = oldPaths;
                            break;
                        }
                    }
                    // append the received path when it is not listed yet
                    if (!update && info != null) {
                        newPath = new String[oldPaths.length + 1];
                        System.arraycopy(oldPaths, 0, newPath, 0, oldPaths.length);
                        newPath[oldPaths.length] = info.extra;
                    }
                } else {
                    newPath = new String[1];
                    if (info != null) {
                        newPath[0] = info.extra;
                    }
                }
                gridAdapter.selectedPaths = newPath;
            }

        }

    }

    /**
     * Called by the header close button and by the stop button of the back dialog; must end the
     * whole session.
     */
    public abstract void stopTransfer();

    /**
     * Receives the id of a pending or running item tapped in the list or grid.
     */
    public abstract void cancelItem(int id);

    public boolean isReady = false;
    /**
     * Cell index inside a FileList, or -1 for none. Written by refreshItem and onItemCompleted and
     * read when the grid row binds; volatile so a write from another thread is visible to the
     * thread that binds.
     */
    public volatile int pendingItemId = -1;

    /**
     * While the transfer runs, a bottom dialog offers resume or stop; stop ends the transfer,
     * drops the package receiver, leaves the page and clears elapsedSeconds. After finishing, a
     * non-cancelable alert offers quit or stay. In that case elapsedSeconds is cleared as soon as
     * the alert is shown, whichever the user picks.
     */
    @Override
    public void onBackPressed() {
        if (!isFinished) {
            FragmentActivity activity = getActivity();
            TransferDialogListener stopListener = new TransferDialogListener() {
                @Override
                public void onStopTransfer() {
                    stopTransfer();
                    unregisterPackageReceiver();
                    TransferUtils.exitTransferPage(getActivity());
                    elapsedSeconds = 0;
                }

                @Override
                public void onQuitPage() {
                }
            };
            Dialog dialog = new Dialog(activity, R.style.DialogTheme);
            // The window is configured after show, and the content view is set before the buttons
            // are looked up, because findViewById on a Dialog searches its content view.
            dialog.show();
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.main_menu_animStyle);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(View.inflate(activity, R.layout.dialog_custom_layout, null));
            dialog.findViewById(ViewIds.resume_btn).setOnClickListener(new ResumeClickListener(dialog));
            dialog.findViewById(ViewIds.stop_btn).setOnClickListener(new StopClickListener(dialog, stopListener));
        } else {
            Context context = getActivity();
            TransferDialogListener quitListener = new TransferDialogListener() {
                @Override
                public void onQuitPage() {
                    unregisterPackageReceiver();
                    TransferUtils.exitTransferPage(getActivity());
                }

                @Override
                public void onStopTransfer() {
                }
            };
            AlertDialog exitDialog = new AlertDialog.Builder(context).create();
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_exit_transfer_page_layout, null);
            exitDialog.setView(view);
            TextView quitView = (TextView) view.findViewById(ViewIds.quit_tv);
            TextView stayView = (TextView) view.findViewById(ViewIds.stay_tv);
            quitView.setOnClickListener(new QuitClickListener(exitDialog, quitListener));
            stayView.setOnClickListener(new StayClickListener(exitDialog));
            exitDialog.show();
            Window window = exitDialog.getWindow();
            // 320 dp converted to pixels and rounded; for example, density 2.0 gives 640.5 and a
            // width of 640 pixels.
            double width = context.getResources().getDisplayMetrics().density * 320.0F;
            window.setLayout((int) (width + 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
            exitDialog.setCancelable(false);
            elapsedSeconds = 0;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Views are looked up from rootView, which must hold the inflated layout by this point.
        fileList = (RecyclerView) rootView.findViewById(ViewIds.file_list);
        processBar = (FileTransferProgressBarHalfCircle) rootView.findViewById(ViewIds.process_bar);
        bottomLayout = (RelativeLayout) rootView.findViewById(ViewIds.bottom_layout);
        shareMoreButton = (Button) rootView.findViewById(ViewIds.share_more_btn);
        shareMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing more needs a protocol version above 1; older peers get a toast instead.
                // The host activity must be an ActionActivity for the fragment manager cast.
                if (FileSender.getInstance().protocolVersion > 1) {
                    Analytics.track(new EventMessage("shareMoreClicked", AnalyticsConstants.DEFAULT));
                    ActionActivity.sharedFlag = true;

                    FragmentActivity activity = getActivity();
                    ChooseFolderFragment folderFragment = new ChooseFolderFragment();
                    int containerId = R.id.fragment_container;
                    FragmentManager fragmentManager = ((ActionActivity) activity).getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Fragment folderTagFragment = fragmentManager.findFragmentByTag("showFolder");
                    ArrayList<Fragment> fragmentsAbove = new ArrayList<>();
                    List fragments = fragmentManager.getFragments();
                    if (fragments != null) {
                        int size = fragments.size();
                        if (size > 0) {
                            // fragments added after the one tagged "showFolder"
                            for (int i = size - 1; i >= 0 && fragments.get(i) != folderTagFragment; i--) {
                                fragmentsAbove.add((Fragment) fragments.get(i));
                            }
                            if (fragmentsAbove.size() > 0) {
                                for (Fragment fragment : fragmentsAbove) {
                                    if (fragment instanceof BaseFragment) {
                                        transaction.remove(fragment);
                                    }
                                }
                            }
                        }
                    }
                    // The new folder chooser takes the "showFolder" tag, so the next share-more
                    // press removes everything added after it.
                    transaction.add(containerId, folderFragment, "showFolder");
                    transaction.commit();

                    // Clearing adapter.items also empties dataList, since both name the same list.
                    adapter.items.clear();
                    adapter.notifyDataSetChanged();
                    sizeText.setText("");
                    leftTimeText.setText("");
                    stateText.setText("");
                } else {
                    TransferUtils.runOnMainThread((Activity) getActivity(), getString(StringResources.transfer_continue_toast));
                }
            }
        });

        //top
        titleView = (TextView) rootView.findViewById(ViewIds.title_tv1);
        timeTitleView = (TextView) rootView.findViewById(ViewIds.title_tv2);
        fileCountTitleView = (TextView) rootView.findViewById(ViewIds.title_tv3);
        sizeText = (TextView) rootView.findViewById(ViewIds.sendSize_tv);
        leftTimeText = (TextView) rootView.findViewById(ViewIds.leftTime_tv);
        stateText = (TextView) rootView.findViewById(ViewIds.transfer_state_tv);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        fileList.setLayoutManager(manager);
        // Created over dataList, so rows added to dataList by a subclass appear after a notify.
        adapter = new TransferAdapter(dataList);
        fileList.setAdapter(adapter);
        fileList.addItemDecoration(new SpacingItemDecoration(0, 10), -1);
        ((SimpleItemAnimator) fileList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Called after the adapter is attached, so a subclass can fill dataList and notify the
        // adapter right away.
        initFileList();

        // The receiving role hides the bottom bar that holds share-more. The sending role keeps it
        // but disabled until historySaveTask enables it once the sender has received a hello.
        if (sessionRole == 1) {
            bottomLayout.setVisibility(View.GONE);
            titleView.setText(getString(StringResources.transfer_page_title_receiver));
        } else {
            titleView.setText(getString(StringResources.transfer_page_title_send));
            shareMoreButton.setEnabled(false);
        }

        packageReceiver = new PackageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package: URIs, so without this data scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        getActivity().registerReceiver(packageReceiver, intentFilter);
    }

    public abstract void initFileList();

    /**
     * Makes a finished file visible to media apps: on KitKat and later a single-file scan of
     * filePath, before that a mounted broadcast for all external storage. A local
     * REFRESH_FILE_LIST broadcast follows in both cases.
     */
    public void scanFilePath(String filePath) {
        Log.d("FileTransferParent", "====scanFilePath====" + filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);
            scanIntent.setData(uri);
            getActivity().sendBroadcast(scanIntent);
        } else {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("REFRESH_FILE_LIST"));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Skips all work while the fragment is detached or being removed. Speed is (per - now) / time
     * when time is non-zero, for example per 5000, now 3000 and time 4 give 500. The percentage
     * uses totalSize, so now 250 of 1000 gives 25.
     */
    @SuppressLint("StringFormatMatches")
    public void updateProgress(long per, long now, long time) {
        if (isDetached() || isRemoving()) {
            return;
        }
        long speed = 0;
        if (time != 0) {
            speed = (per - now) / time;
        }

        this.speed = speed;
        this.transferredBytes = now;
        int progress = 0;
        if (per != 0) {
            progress = (int) (now * 100 / totalSize);
        }

        // onItemCompleted can push the count past the total; clamping keeps the "x/y" text and the
        // finish comparison within range.
        if (completedCount > totalCount) {
            completedCount = totalCount;
        }
        // The left-time text is formatted from the speed value just computed.
        String times = TransferUtils.formatDuration(this.speed, getActivity());
        TransferUtils.setTextWithSmallUnits(leftTimeText, times);

        TransferUtils.setTextWithSmallUnits(sizeText, TransferUtils.formatFileSize(transferredBytes));

        // Role 1 uses the receive title and other roles the send title. finish is set false so the
        // bar draws in progress style again.
        if (FileTransferBaseFragment.sessionRole == 1) {
            titleText = getString(StringResources.mxshare_share_files_pb_title_receive);
        } else {
            titleText = getString(StringResources.mxshare_share_files_pb_title_send);
        }
        subTitleText = "";
        processBar.finish = false;
        processBar.title = titleText;
        processBar.subTitle = "";
        processBar.invalidate();
        processBar.setProgress(progress);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterPackageReceiver();
    }

    /**
     * Clearing the field after unregistering makes later calls do nothing, so the dialog path and
     * onDestroyView can both call this without unregistering twice.
     */
    public final void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(packageReceiver);
            }
            packageReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public String titleText;
    public String subTitleText;

    /**
     * Rebinds the row holding the item. For a grid item, pendingItemId tells the grid bind which
     * cell to redraw; a top-level item sets it to -1, so no cell is redrawn.
     */
    public void refreshItem(int id) {
        int[] indexs = findItemIndex(id);
        int index = indexs[0];
        pendingItemId = indexs[1];
        adapter.notifyItemChanged(index);
    }

    /**
     * Same rebind as refreshItem, then counts the completion and refreshes the "completed/total"
     * text.
     */
    public void onItemCompleted(int id) {
        int[] indexs = findItemIndex(id);
        int index = indexs[0];
        pendingItemId = indexs[1];
        adapter.notifyItemChanged(index);
        completedCount++;
        updateCountText();
    }

    /**
     * Returns 0 for id -1 and for an unknown id. Unlike findItemIndex, any TransferFileItem inside a
     * FileList can match.
     */
    public long getItemSizeById(int id) {
        if (id == -1) {
            return 0;
        }
        for (int i = 0; i < adapter.items.size(); i++) {
            Object object = adapter.items.get(i);
            if (object instanceof TransferFileItem) {
                TransferFileItem item = (TransferFileItem) object;
                if (item.getId() == id) {
                    return item.getSize();
                }
            } else if (object instanceof FileList) {
                FileList currentList = (FileList) object;
                for (int j = 0; j < currentList.items.size(); j++) {
                    Object item = currentList.items.get(j);
                    if (item instanceof TransferFileItem) {
                        TransferFileItem item2 = (TransferFileItem) item;
                        if (item2.getId() == id) {
                            return item2.getSize();
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns {row, index within FileList}, each -1 when not found; a top-level TransferFileItem leaves
     * the second slot at -1. Inside a FileList only ReceiverFileInfo and FileViewModel ids are
     * matched, and the first match wins.
     */
    public int[] findItemIndex(int id) {
        int[] result = {-1, -1};
        if (id == -1) {
            return result;
        }
        for (int i = 0; i < adapter.items.size(); i++) {
            Object object = adapter.items.get(i);
            if (object instanceof TransferFileItem) {
                TransferFileItem item = (TransferFileItem) object;
                if (item.getId() == id) {
                    result[0] = i;
                    return result;
                }
            } else if (object instanceof FileList) {
                FileList currentList = (FileList) object;
                for (int j = 0; j < currentList.items.size(); j++) {
                    Object item = currentList.items.get(j);
                    // ReceiverFileInfo ids are tested before FileViewModel ids, and both read the
                    // id field directly.
                    if (item instanceof ReceiverFileInfo) {
                        ReceiverFileInfo info = (ReceiverFileInfo) item;
                        if (info.id == id) {
                            result[0] = i;
                            result[1] = j;
                            return result;
                        }
                    }
                    if (item instanceof FileViewModel) {
                        FileViewModel model = (FileViewModel) item;
                        if (model.id == id) {
                            result[0] = i;
                            result[1] = j;
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * elapsedSeconds is kept if already measured. For example, with totalCount 5, a count of 5
     * gives success, 3 gives partial and 0 gives the error path; a count above totalCount also
     * falls to the error path. Each outcome styles the bar and reports the result with duration,
     * size and counts.
     */
    public void onTransferFinished() {
        isFinished = true;
        if (elapsedSeconds == 0) {
            elapsedSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        }
        if (completedCount == totalCount) {
            Log.d("FileTransferParent", "全部传输成功" + elapsedSeconds + "s");
            int background = 0xFF43DA86;
            int backgroundColor = getResources().getColor(R.color.transfer_success_background);
            String title = getResources().getString(StringResources.mxshare_share_success);

            // Finished bars switch to finishStyle or failStyle and set finish true, so the bar
            // stops drawing progress and shows the result title.
            processBar.curStyle = processBar.finishStyle;
            processBar.finish = true;
            processBar.arcPaint.setColor(background);
            processBar.ringPaint.setStyle(Paint.Style.STROKE);
            processBar.backgroundPaint.setColor(backgroundColor);
            processBar.targetRect.set(processBar.sourceRect);
            processBar.title = title;
            processBar.subTitle = "";
            processBar.invalidate();

            TransferUtils.reportTransferFinished("success"
                    , TransferUtils.formatDuration(elapsedSeconds, getActivity()),
                    TransferUtils.formatFileSize(totalSize), totalCount, 0, 0);

        } else if (completedCount > 0 && completedCount < totalCount) {
            Log.d("FileTransferParent", "部分传输成功");
            int backgroundColor = IconIdResolver.getInstance().getSkin().getColor(getActivity(), R.color.mxskin__transfer_not_all_success_background__light);
            int background = Color.parseColor("#ffffb721");
            String title = getResources().getString(StringResources.mxshare_share_completed);

            processBar.curStyle = processBar.failStyle;
            processBar.finish = true;
            processBar.arcPaint.setColor(background);
            processBar.ringPaint.setStyle(Paint.Style.STROKE);
            processBar.backgroundPaint.setColor(backgroundColor);
            processBar.targetRect.set(processBar.sourceRect);
            processBar.title = title;
            processBar.subTitle = "";
            processBar.invalidate();

            TransferUtils.reportTransferFinished("complete"
                    , TransferUtils.formatDuration(elapsedSeconds, getActivity()),
                    TransferUtils.formatFileSize(totalSize), totalCount, errorCount, failCount);
        } else {
            onTransferError();
            TransferUtils.reportTransferFinished("error"
                    , TransferUtils.formatDuration(elapsedSeconds, getActivity()),
                    TransferUtils.formatFileSize(totalSize), totalCount, errorCount, failCount);
        }


        // Rebinds the header at row 0; with isFinished now true its close button is hidden.
        adapter.notifyItemChanged(0);

        timeTitleView.setText(getString(StringResources.transfer_page_title_time_userd));
        fileCountTitleView.setText(getString(StringResources.transfer_page_title_files_complete));
        String timeUsed = TransferUtils.formatDuration(elapsedSeconds, getActivity());
        TransferUtils.setTextWithSmallUnits(leftTimeText, timeUsed);

        // The size shown at the end is the byte growth during the session, not totalSize.
        long bytesAdd = totalBytes - startBytes;
        TransferUtils.setTextWithSmallUnits(sizeText, TransferUtils.formatFileSize(bytesAdd));

        // Runs last because it sets elapsedSeconds back to 0 after the texts above have used it.
        historySaveTask();
    }

    /**
     * Styles the bar as failed with the error title and recomputes elapsedSeconds from startTime,
     * so onTransferFinished keeps this value when it calls here.
     */
    public void onTransferError() {
        String title = getString(StringResources.share_error_msg);

        processBar.curStyle = processBar.failStyle;
        processBar.finish = true;
        processBar.title = title;
        processBar.subTitle = "";
        int bgColor = processBar.getResources().getColor(R.color.transfer_bar_error_background);
        processBar.backgroundPaint.setColor(bgColor);
        processBar.targetRect.set(processBar.sourceRect);
        int arcPaintColor = Color.parseColor("#fff2405d");
        processBar.arcPaint.setColor(arcPaintColor);
        processBar.invalidate();

        elapsedSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds one history entry on the executor from the items that completed (state 2), then
     * queues the save as a separate task; an empty description saves nothing. The items are joined
     * as name__=__size__=__type, and a separator is added after each written item except the one
     * at the last index. Readers must take the byte total from lastModified and the save time in
     * milliseconds from size.
     */
    private void historySaveTask() {

        ExecutorPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HistoryDatabaseHelper store = HistoryDatabaseHelper.getInstance(getActivity().getApplicationContext());
                FileEntry entry = new FileEntry();
                entry.lastModified = totalSize;
                entry.size = new Date().getTime();
                // title is stored as the sender and path as the receiver: this device on its side,
                // the peer on the other.
                entry.title = sessionRole == 1 ? sessionName : TransferUtils.getDeviceName();
                entry.path = sessionRole == 1 ? TransferUtils.getDeviceName() : sessionName;
                entry.type = sessionRole;
                entry.status = totalCount;
                StringBuilder builder = new StringBuilder();
                // Received names join the parent path of extra and the item name, plus ".mp4" when
                // the hash is empty. ";=;" adds the path and ";;" adds the checksum when present;
                // a null fileInfos list skips the save.
                if (sessionRole == 1) {
                    if (FileReceiver.getInstance().fileInfos == null) {
                        return;
                    }
                    for (int i = 0; i < FileReceiver.getInstance().fileInfos.size(); i++) {
                        ReceiverFileInfo info = FileReceiver.getInstance().fileInfos.get(i);
                        if (info.state == 2) {
                            String name = null;
                            if (TextUtils.isEmpty(info.hash)) {
                                name = FileUtils.getParentPath(info.extra) + info.name + ".mp4";
                            } else {
                                name = FileUtils.getParentPath(info.extra) + info.name;
                            }
                            if (!TextUtils.isEmpty(info.path)) {
                                name = name + ";=;" + info.path;
                            }
                            if (!TextUtils.isEmpty(info.checksum)) {
                                name = name + ";;" + info.checksum;
                            }
                            String size = TransferUtils.formatFileSize(info.size);
                            builder.append("" + name + "__=__" + size + "__=__" + info.fileType);
                            if (i != FileReceiver.getInstance().fileInfos.size() - 1) {
                                builder.append("||");
                            }
                        }
                    }

                } else {
                    // Sent names start from the model path. When a suffix is present they add
                    // ";=;suffix;=;name.apk", and ";;" adds the image URL; a null fileEntries list
                    // skips the save.
                    if (FileSender.getInstance().fileEntries == null) {
                        return;
                    }
                    for (int i = 0; i < FileSender.getInstance().fileEntries.size(); i++) {
                        FileViewModel viewModel = FileSender.getInstance().fileEntries.get(i);
                        if (viewModel.state == 2) {
                            String name = viewModel.path;
                            if (!TextUtils.isEmpty(viewModel.suffix)) {
                                name = name + ";=;" + viewModel.suffix + ";=;" + viewModel.name + ".apk";
                            }
                            if (!TextUtils.isEmpty(viewModel.fileImageUrl)) {
                                name = name + ";;" + viewModel.fileImageUrl;
                            }
                            String size = TransferUtils.formatFileSize(viewModel.size);
                            builder.append("" + name + "__=__" + size + "__=__" + viewModel.fileType);
                            if (i != FileSender.getInstance().fileEntries.size() - 1) {
                                builder.append("||");
                            }
                        }
                    }
                }
                Log.d("FileTransferParent", "========saveData=====" + builder.toString());
                if (!TextUtils.isEmpty(builder.toString())) {
                    entry.thumbnail = builder.toString();
                    ExecutorPool.getExecutor().execute(new SaveHistoryTask(store, entry));
                }

            }
        });

        // Runs on the calling thread right after queuing: share-more is enabled only once the
        // sender has received a hello, and the styled background is applied only then.
        shareMoreButton.setEnabled(FileSender.getInstance().helloReceived);
        if (FileSender.getInstance().helloReceived) {
            shareMoreButton.setBackgroundResource(R.drawable.shape_corner);
        }


        elapsedSeconds = 0;
    }

    /**
     * Holds the two name lines, the size text and the close button of the header row.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView receiveNameView;
        public TextView sendNameView;
        public TextView sizeView;
        public ImageView closeButton;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            receiveNameView = itemView.findViewById(ViewIds.tv_receive_name);
            sendNameView = itemView.findViewById(ViewIds.tv_send_name);
            sizeView = itemView.findViewById(ViewIds.transfer_title_tv_size);
            // Ids come from ViewIds, so the header layout must define all four.
            closeButton = itemView.findViewById(ViewIds.close_btn);
            // the placeholder icon has no word of its own: the button's word is written under it
            LabelledIcon.label(closeButton, StringResources.close, 0xFF212121);
        }
    }

    public class ImageGridViewHolder extends RecyclerView.ViewHolder {

        public GridView gridView;

        public ImageGridViewHolder(View itemView) {
            super(itemView);
            gridView = (GridView) itemView.findViewById(ViewIds.image_gridview);
        }
    }

    /**
     * Shared by plain file rows and app rows; installButton serves as Install, Open, Update or
     * Play depending on the bind.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView sizeView;
        public ImageView errorIcon;
        public CustomCircleProgressBar progressBar;
        public Button installButton;

        public FileViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(ViewIds.transfer_tv_name);
            sizeView = (TextView) view.findViewById(ViewIds.transfer_tv_size);
            progressBar = (CustomCircleProgressBar) view.findViewById(ViewIds.cb);
            iconView = (ImageView) view.findViewById(ViewIds.iv_shortcut);
            errorIcon = (ImageView) view.findViewById(ViewIds.error_iv);
            RelativeLayout layout = (RelativeLayout) view.findViewById(ViewIds.trnsfer_file_itme_layout);
            installButton = (Button) view.findViewById(ViewIds.install_btn);
        }
    }

    public class ApkInfoViewHolder extends FileViewHolder {

        /**
         * Finds the same ids again in the same view, so its fields match those set by
         * FileViewHolder, including the inherited installButton.
         */
        public ApkInfoViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ViewIds.transfer_tv_name);
            sizeView = (TextView) itemView.findViewById(ViewIds.transfer_tv_size);
            progressBar = (CustomCircleProgressBar) itemView.findViewById(ViewIds.cb);
            iconView = (ImageView) itemView.findViewById(ViewIds.iv_shortcut);
            errorIcon = (ImageView) itemView.findViewById(ViewIds.error_iv);
            RelativeLayout layout = (RelativeLayout) itemView.findViewById(ViewIds.trnsfer_file_itme_layout);
        }

    }

    public class FileCountViewHolder extends RecyclerView.ViewHolder {
        public TextView countView;

        public FileCountViewHolder(View view) {
            super(view);
            countView = (TextView) view.findViewById(ViewIds.transfer_file_count_tv);
        }
    }

    /**
     * Shows progress as a count, for example "3/5" for three of five files completed.
     */
    public void updateCountText() {
        stateText.setText("" + completedCount + "/" + totalCount);
    }
}
