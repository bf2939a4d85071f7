package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;

import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;
import com.torvonex.videoplayer.mxtransfer.core.next.ReceiverFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Receive-side transfer screen; FileReceiver singleton callbacks drive the list, counters and
 * dialogs shown here.
 */
public class TransferFileFragment extends FileTransferBaseFragment implements
        FileReceiver.TransferListener {

    /**
     * Holds the last available-size value read in onFileTransferred, in the same unit as
     * requiredSize.
     */
    public long spaceCheckTime = 0;
    private boolean storageDialogShown = false;
    /**
     * Files restored from saved state; read only when FileReceiver has no fileInfos.
     */
    public ArrayList<ReceiverFileInfo> receivedFiles;
    public static TransferFileFragment newInstance() {
        Bundle args = new Bundle();
        TransferFileFragment fragment = new TransferFileFragment();
        fragment.setArguments(args);
        return fragment;

    }
    @Override
    public void initFileList() {
        updateFileList();
    }

    /**
     * Builds the whole list: summary at position 0, then one group per file type in order of first
     * appearance. File types other than 1 to 4 get no row but still add to totalSize and
     * totalBytes.
     */
    public final void updateFileList() {
        FileTransferBaseFragment.sessionRole = 1;
        ArrayList<ReceiverFileInfo> receivedFiles;
        // The live receiver list takes precedence over the restored copy.
        if (FileReceiver.getInstance().fileInfos == null) {
            receivedFiles = this.receivedFiles;
        } else {
            receivedFiles = FileReceiver.getInstance().fileInfos;
        }
        // With no list from either source, dataList and the adapter are left untouched.
        if (receivedFiles == null) {
            return;
        }
        // An empty list still produces a summary row, with count 0.
        if (receivedFiles.size() == 0) {
            isFinished = true;
        }
        // 根据文件类型进行分类
        ArrayList<ReceiverFileInfo> imagesList = new ArrayList<>();
        ArrayList<ReceiverFileInfo> TVseriesList = new ArrayList<>();
        ArrayList<ReceiverFileInfo> moviesList = new ArrayList<>();
        ArrayList<ReceiverFileInfo> vedioList = new ArrayList<>();
        // Records the order in which types first appear, so files of types 3, 1, 3 give the movie
        // group first, then the video group.
        List<Integer> typeOrder = new ArrayList<>();
        for (ReceiverFileInfo file : receivedFiles) {
            switch (file.fileType) {
                case 4:
                    imagesList.add(file);
                    if (!typeOrder.contains(4)) {
                        typeOrder.add(4);
                    }
                    break;
                case 2:
                    TVseriesList.add(file);
                    if (!typeOrder.contains(2)) {
                        typeOrder.add(2);
                    }
                    break;
                case 3:
                    moviesList.add(file);
                    if (!typeOrder.contains(3)) {
                        typeOrder.add(3);
                    }
                    break;
                case 1:
                    vedioList.add(file);
                    if (!typeOrder.contains(1)) {
                        typeOrder.add(1);
                    }
                    break;
            }
        }
        // A type is in typeOrder only if at least one file of that type exists, so each group gets
        // its count header before its files.
        for (int i = 0; i < typeOrder.size(); i++) {
            if (typeOrder.get(i) == 2) {
                if (TVseriesList.size() > 0) {
                    FileCountItem movies = new FileCountItem();
                    movies.count = TVseriesList.size();
                    movies.category = 2;
                    dataList.add(movies);

                }
                dataList.addAll(TVseriesList);
            } else if (typeOrder.get(i) == 3) {
                if (moviesList.size() > 0) {
                    FileCountItem movies = new FileCountItem();
                    movies.count = moviesList.size();
                    movies.category = 3;
                    dataList.add(movies);

                }
                dataList.addAll(moviesList);
            } else if (typeOrder.get(i) == 4) {
                if (imagesList.size() > 0) {
                    FileCountItem movies = new FileCountItem();
                    movies.count = imagesList.size();
                    movies.category = 4;
                    dataList.add(movies);
                    // All images go into one FileList entry rather than one row each; onError and
                    // onFileFinished look inside it.
                    FileList apps = new FileList();
                    apps.items = imagesList;
                    dataList.add(apps);
                }
            } else if (typeOrder.get(i) == 1) {
                if (vedioList.size() > 0) {
                    FileCountItem movies = new FileCountItem();
                    movies.count = vedioList.size();
                    movies.category = 1;
                    dataList.add(movies);

                }
                dataList.addAll(vedioList);
            }
        }
        SummaryItem summary = new SummaryItem();
        // Counts only types 1 to 4, so it can be lower than receivedFiles.size().
        summary.count = moviesList.size() + vedioList.size() + imagesList.size() + TVseriesList.size();
        totalCount = summary.count;
        for (int i = 0; i < receivedFiles.size(); i++) {
            totalSize += receivedFiles.get(i).size;
            totalBytes += receivedFiles.get(i).size;
        }
        summary.sessionName = FileTransferBaseFragment.sessionName;
        summary.deviceName = TransferUtils.getDeviceName();
        // Summary must sit at index 0; notifyItemChanged(0) elsewhere refreshes it.
        dataList.add(0, summary);
        // The adapter holds the same list object as dataList, not a copy.
        adapter.items = dataList;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to {@link FragmentActivity} 's {@link FragmentActivity#onResume() Activity.onResume} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transfer_file, container, false);
         return rootView;
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and removed in onDestroyView, so callbacks arrive only while the view
        // exists.
        FileReceiver.getInstance().listeners.add(this);
        FileTransferBaseFragment.startTime = SystemClock.elapsedRealtime();

    }

    /**
     * Called when the Fragment is no longer resumed.  This is generally
     * tied to {@link FragmentActivity} 's {@link FragmentActivity#onPause() Activity.onPause} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Called when the Fragment is no longer started.  This is generally
     * tied to {@link FragmentActivity} 's {@link FragmentActivity#onStop() Activity.onStop} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Restore the state of the Fragment's view hierarchy, if any.  This is
     * called when the fragment's activity is being re-created from a previous saved
     * state, as given here.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Keys must match those written in onSaveInstanceState. State is restored before super so
        // the list is rebuilt first.
        if (savedInstanceState != null) {
            isFinished = savedInstanceState.getBoolean("isCompleted");
            receivedFiles = savedInstanceState.getParcelableArrayList("list");
            completedCount = savedInstanceState.getInt("hasReceiveredFileCounts");
            // The "endTime" key carries elapsedSeconds.
            FileTransferBaseFragment.elapsedSeconds = savedInstanceState.getLong("endTime");

            // Uses the restored list only when FileReceiver.fileInfos is null.
            updateFileList();
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Called to ask fragment to save its current dynamic state, so it
     * can later be reconstructed in a new instance if its process is
     * restarted.  If a new instance of the fragment later needs to be
     * created, the data you place in the Bundle here will be available
     * in the Bundle given to {@link #onCreate(Bundle)},
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}, and
     * {@link #onActivityCreated(Bundle)}.
     * <p>
     * <em>Note: this method may be called
     * with an empty Bundle passed in if, during the
     * Fragment's lifecycle, there was never anything interesting
     * to save.</em>
     *
     * @param outState Bundle in which to place your saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onViewStateRestored under the same keys.
        outState.putBoolean("isCompleted", isFinished);
        outState.putInt("hasReceiveredFileCounts", completedCount);
        outState.putLong("endTime", FileTransferBaseFragment.elapsedSeconds);
        ArrayList<ReceiverFileInfo> list;
        // Same source choice as updateFileList, so a restore rebuilds from what was shown.
        if (FileReceiver.getInstance().fileInfos == null) {
            list = receivedFiles;
        } else {
            list = FileReceiver.getInstance().fileInfos;
        }
        outState.putParcelableArrayList("list", list);
        super.onSaveInstanceState(outState);
    }

    /**
     * Called when the view previously created by {@link #onCreateView} has
     * been detached from the fragment.  The next time the fragment needs
     * to be displayed, a new view will be created.  This is called
     * after {@link #onStop()} and before {@link #onDestroy()}.  It is called
     * <em>regardless</em> of whether {@link #onCreateView} returned a
     * non-null view.  Internally it is called after the view's state has
     * been saved but before it has been removed from its parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FileReceiver.getInstance().listeners.remove(this);
    }

    /**
     * Called when the fragment is no longer attached to its activity.  This
     * is called after {@link #onDestroy()}.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onFileTransferred(int fileIndex, long requiredSize, long bytes) {
        // not enough free storage for the incoming files
        if (requiredSize > (spaceCheckTime = FileUtils.getSdcardAvailableSize()) && !storageDialogShown) {
            storageDialogShown = true;
            Activity activity = getActivity();
            long deltaBytes = requiredSize - spaceCheckTime;
            Dialog dialog = new Dialog(activity, R.style.DialogTheme);
            // Shown before sizing, so getWindow() has a window to lay out.
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager m = activity.getWindowManager();
            Display d = m.getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            // Leaves a 70 px margin on each side, so a 1080 px wide display gives a 940 px dialog.
            p.width = d.getWidth() - 70 * 2;
            window.setLayout(p.width, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            View customView = View.inflate(activity, R.layout.dialog_storage_not_enough_layout, null);
            dialog.setContentView(customView);
            // Not cancelable, so only got_btn closes it.
            dialog.setCancelable(false);
            TextView messageTxt = (TextView) customView.findViewById(ViewIds.tv2);
            String space = TransferUtils.formatFileSize(deltaBytes);
            String message = activity.getResources().getString(StringResources.space_not_enouth);
            messageTxt.setText(String.format(message, space));
             customView.findViewById(ViewIds.got_btn).setOnClickListener(new DismissOnlyClickListener(dialog));
            // Cancels every file still in state 0 or 1.
            stopTransfer();
        }
        // Runs on every progress call, whether or not space ran out.
        updateCountText();

    }

    @Override
    public void onFatalError(Throwable err) {
        Log.d("FileTransferParent", "=======onCreationError========");
        onTransferError();
    }

    @Override
    public void onFileAlreadyPresent(int fid) {
        // A file already present is recorded in selectedItems, then handled like a completed item.
        selectedItems.add(fid);
        onItemCompleted(fid);
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onAllFilesDone() {
        onTransferFinished();
    }

    @Override
    public void onError(Exception ex) {
        Log.d("FileTransferParent", "======onConnectionBroken======");
        // Recomputed on every disconnect from totalCount and completedCount.
        errorCount = totalCount - completedCount;
        // Guarded by isFinished so the outcome is reported only once. With nothing completed the
        // session is reported as "error"; otherwise it goes through the normal finish path.
        if (!isFinished) {
            if (completedCount == 0) {
                onTransferError();
                isFinished = true;
                String duration = TransferUtils.formatDuration(FileTransferBaseFragment.elapsedSeconds, getActivity());
                String totalFormatted = TransferUtils.formatFileSize(totalSize);
                TransferUtils.reportTransferFinished("error", duration, totalFormatted, totalCount, errorCount, failCount);
            } else {
                onTransferFinished();
            }
            adapter.notifyDataSetChanged();

        }
        // The disconnect message is passed whether or not the session had already finished.
        TransferUtils.runOnMainThread(((Activity) getActivity()), getString(StringResources.transfer_unconnection));

        // Only the first FileList (the image grid) is rebound. The loop is skipped once
        // stopTransfer has set isReady.
        for (int i = 0; i < adapter.items.size(); i++) {
            if (isReady) {
                break;
            }
            if (adapter.items.get(i) instanceof FileList) {
                // Advances for every entry, TransferFileItem or not, so it stays equal to the grid
                // position k.
                int itemsI = 0;
                for (int k = 0; k < ((FileList) adapter.items.get(i)).items.size(); k++) {
                    Object o = ((FileList) adapter.items.get(i)).items.get(k);
                    if (o instanceof TransferFileItem) {
                        bindItemView(imageGridView, itemsI, (TransferFileItem) o);
                        int state = ((TransferFileItem) o).getState();
                        // Sizes of items in state 3 or 4 are added to startBytes, so sizeText
                        // shows totalBytes minus those bytes.
                        if (state == 3 || state == 4) {
                            startBytes += ((TransferFileItem) o).getSize();
                        }
                    }
                    itemsI++;
                }
                TransferUtils.setTextWithSmallUnits(sizeText, TransferUtils.formatFileSize(totalBytes - startBytes));
                break;
            }
        }

    }

    @Override
    public void onSessionUpdate(String sessionName) {

    }

    @Override
    public void onFileCancelledBySender(int fid) {
        failCount++;
        refreshItem(fid);
        // Row 0 is the summary; it is refreshed when failCount reaches totalCount.
        if (failCount == totalCount) {
            onTransferError();
            adapter.notifyItemChanged(0);
        }
        startBytes += getItemSizeById(fid);
    }

    @Override
    public void onServerListening(int port) {

    }

    @Override
    public void onFileReady(int fid) {
        // info[0] is used as the adapter position and info[1] is stored as pendingItemId.
        int[] info = findItemIndex(fid);
        int index = info[0];
        pendingItemId = info[1];
        adapter.notifyItemChanged(index);
    }

    @Override
    public void onFileFinished(int fid) {
        // The item is completed before the lookup; the name and path found are used only for the
        // analytics event.
        onItemCompleted(fid);
        String fileName = null;
        String path = null;
        // With fid -1, the event is logged with null name and path.
        if (fid != -1) {
            for (int i = 0; i < adapter.items.size(); i++) {
                if (adapter.items.get(i) instanceof TransferFileItem) {
                    TransferFileItem fileItem = (TransferFileItem) adapter.items.get(i);
                    if (fileItem.getId() == fid) {
                        fileName = fileItem.getName();
                        path = fileItem.getPath();
                        break;
                    }
                } else if (adapter.items.get(i) instanceof FileList) {
                    for (int j = 0; j < ((FileList) adapter.items.get(i)).items.size(); j++) {
                        Object object = ((FileList) adapter.items.get(i)).items.get(j);
                        if (object instanceof TransferFileItem) {
                            TransferFileItem fileItem = (TransferFileItem) object;
                            if (fileItem.getId() == fid) {
                                fileName = fileItem.getName();
                                path = fileItem.getPath();
                                break;
                            }
                        }
                    }
                    // The outer loop ends after a FileList only if a match was found in it.
                    if (fileName != null || path != null) {
                        break;
                    }
                }
            }
        }
        Analytics.track("itemP2PShared", AnalyticsConstants.DEFAULT,
                new ShareEvent(fileName, path));

    }

    @Override
    public void onTotalProgress(long remaining, long totalSize, long bytesPerSec) {
        updateProgress(remaining, totalSize, bytesPerSec);
    }

    @Override
    public void onFileProgress(int fid, long remaining, long totalSize) {
        // Progress that arrives after the session is finished does not touch rows.
        if (!isFinished) {
            int[] info = findItemIndex(fid);
            int index = info[0];
            pendingItemId = info[1];
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onFileListReceived(List<ReceiverFileInfo> list) {
        // An empty list marks the session finished, but the title and progress bar are still
        // reset.
        if (list == null || list.size() == 0) {
            isFinished = true;
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        storageDialogShown = false;
        selectedItems.clear();
        FileTransferBaseFragment.startTime = SystemClock.elapsedRealtime();
        timeTitleView.setText(getString(StringResources.transfer_page_title_time_left));
        fileCountTitleView.setText(getString(StringResources.transfer_page_title_files));
        // totalSize is reset for each new list, while totalBytes and totalCount keep adding up.
        // Example: totalCount 3, then a list of 2, gives 5.
        totalSize = 0;
        for (int i = 0; i < list.size(); i++) {
            totalSize += list.get(i).size;
            totalBytes += list.get(i).size;
        }
        totalCount = totalCount + list.size();
        ArrayList<ReceiverFileInfo> imagesList = new ArrayList<>();
        ArrayList<ReceiverFileInfo> TVseriesList = new ArrayList<>();
        ArrayList<ReceiverFileInfo> moviesList = new ArrayList<>();
        ArrayList<ReceiverFileInfo> vedioList = new ArrayList<>();
        List<Integer> typeOrder = new ArrayList<>();
        // Same grouping as updateFileList, but no summary row is built here.
        List<Object> dataList2 = new ArrayList<>();
         for (ReceiverFileInfo file : list) {
            switch (file.fileType) {
                case 4:
                    imagesList.add(file);
                    if (!typeOrder.contains(4)) {
                        typeOrder.add(4);
                    }
                    break;
                case 2:
                    TVseriesList.add(file);
                    if (!typeOrder.contains(2)) {
                        typeOrder.add(2);
                    }
                    break;
                case 3:
                    moviesList.add(file);
                    if (!typeOrder.contains(3)) {
                        typeOrder.add(3);
                    }
                    break;
                case 1:
                    vedioList.add(file);
                    if (!typeOrder.contains(1)) {
                        typeOrder.add(1);
                    }
                    break;
            }
        }
        for (int i = 0; i < typeOrder.size(); i++) {
            int type = typeOrder.get(i);
            if (type == 2) {
                if (TVseriesList.size() > 0) {
                    FileCountItem movies = new FileCountItem();
                    movies.count = TVseriesList.size();
                    movies.category = 2;
                    dataList2.add(movies);
                }
                dataList2.addAll(TVseriesList);
            } else if (type == 3) {
                if (moviesList.size() > 0) {
                    FileCountItem movies = new FileCountItem();
                    movies.count = moviesList.size();
                    movies.category = 3;
                    dataList2.add(movies);

                }
                dataList2.addAll(moviesList);
            } else if (type == 4) {
                if (imagesList.size() > 0) {
                    FileCountItem movies = new FileCountItem();
                    movies.count = imagesList.size();
                    movies.category = 4;
                    dataList2.add(movies);
                    FileList apps = new FileList();
                    apps.items = imagesList;
                    dataList2.add(apps);
                }
            } else if (type == 1) {
                if (vedioList.size() > 0) {
                    FileCountItem movies = new FileCountItem();
                    movies.count = vedioList.size();
                    movies.category = 1;
                    dataList2.add(movies);

                }
                dataList2.addAll(vedioList);
            }
        }
        // Groups are appended after existing rows; the summary at index 0 is not recomputed.
        adapter.items.addAll(dataList2);
        adapter.notifyDataSetChanged();

         titleText = getString(StringResources.mxshare_share_files_pb_title_receive);
        subTitleText = "";
        processBar.showPercent = false;
        processBar.title = titleText;
        processBar.subTitle = subTitleText;
        processBar.invalidate();
        // Progress restarts at 0 with the percentage hidden for the new list.
        processBar.setProgress(0);


    }

    @Override
    public void onFileFailed(int fid, Throwable err) {
        errorCount++;
        onTransferError();
    }

    @Override
    public void onStatus(String status) {
        isFinished = false;
    }

    @Override
    public void cancelItem(int adId) {
        failCount++;
        // The receiver cancels the file first, then the row is redrawn.
        FileReceiver.getInstance().cancelFile(adId);
        adapter.notifyItemChanged(findItemIndex(adId)[0]);
        // The summary is refreshed once the count equals the number of fileCells.
        if (failCount == FileReceiver.getInstance().fileCells.size()) {
            adapter.notifyItemChanged(0);
        }
        // The cancelled size is added to startBytes so the remaining-size text no longer counts
        // it.
        startBytes += getItemSizeById(adId);
    }

    @Override
    public void stopTransfer() {
        if (FileReceiver.getInstance().fileInfos != null) {
            for (int i = 0; i < FileReceiver.getInstance().fileInfos.size(); i++) {
                int state = FileReceiver.getInstance().fileInfos.get(i).state;
                // Only files in state 0 or 1 are cancelled; files in any other state keep their
                // state.
                if (state == 0 || state == 1) {
                    failCount++;
                    FileReceiver.getInstance().cancelFile(FileReceiver.getInstance().fileInfos.get(i).id);
                    refreshItem(FileReceiver.getInstance().fileInfos.get(i).id);
                    startBytes += getItemSizeById(FileReceiver.getInstance().fileInfos.get(i).id);
                }
            }
        }
        adapter.notifyItemChanged(0);

        // Set last; onError then skips rebinding the image grid.
        isReady = true;

    }





}
