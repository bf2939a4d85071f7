package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The sender's progress page: lists the files FileSender sends, grouped by type under a summary
 * row, and follows the sender's progress, cancels and finish. The argument "no_files" is true
 * when the page opens before any file was chosen.
 */
public class SendFileFragment extends FileTransferBaseFragment implements FileSender.TransferListener {

    public boolean noFiles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noFiles = getArguments() != null && getArguments().getBoolean("no_files");
        // This device sends in this session; the receiving page sets 1.
        FileTransferBaseFragment.sessionRole = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transfer_file, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered while the view exists, as the receiver's page does.
        FileSender.getInstance().listeners.add(this);
        FileTransferBaseFragment.startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FileSender.getInstance().listeners.remove(this);
    }

    /**
     * Summary at position 0, then one group per file type in order of first appearance, with
     * images in one grid entry.
     */
    @Override
    public void initFileList() {
        List<FileViewModel> files = FileSender.getInstance().fileEntries;
        if (files == null) {
            return;
        }
        if (files.size() == 0) {
            isFinished = true;
        }
        List<Integer> typeOrder = new ArrayList<>();
        List<List<FileViewModel>> groups = new ArrayList<>();
        for (FileViewModel file : files) {
            int index = typeOrder.indexOf(file.fileType);
            if (index < 0) {
                typeOrder.add(file.fileType);
                groups.add(new ArrayList<FileViewModel>());
                index = typeOrder.size() - 1;
            }
            groups.get(index).add(file);
        }
        int count = 0;
        for (int i = 0; i < typeOrder.size(); i++) {
            int type = typeOrder.get(i);
            List<FileViewModel> group = groups.get(i);
            FileCountItem countItem = new FileCountItem();
            countItem.count = group.size();
            countItem.category = type;
            dataList.add(countItem);
            if (type == 4) {
                FileList images = new FileList();
                images.items = new ArrayList<Object>(group);
                dataList.add(images);
            } else {
                dataList.addAll(group);
            }
            count += group.size();
        }
        SummaryItem summary = new SummaryItem();
        summary.count = count;
        totalCount = count;
        for (FileViewModel file : files) {
            totalSize += file.size;
            totalBytes += file.size;
        }
        summary.sessionName = FileTransferBaseFragment.sessionName;
        summary.deviceName = TransferUtils.getDeviceName();
        dataList.add(0, summary);
        adapter.items = dataList;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void cancelItem(int id) {
        failCount++;
        FileSender.getInstance().cancelFile(id, true);
        adapter.notifyItemChanged(findItemIndex(id)[0]);
        if (failCount == totalCount) {
            adapter.notifyItemChanged(0);
        }
        startBytes += getItemSizeById(id);
    }

    @Override
    public void stopTransfer() {
        FileSender sender = FileSender.getInstance();
        for (FileViewModel file : new ArrayList<>(sender.fileEntries)) {
            // Files not yet finished (state 0 waiting, 1 sending) are cancelled.
            if (file.state == 0 || file.state == 1) {
                failCount++;
                sender.cancelFile(file.id, false);
                refreshItem(file.id);
                startBytes += getItemSizeById(file.id);
            }
        }
        adapter.notifyItemChanged(0);
        isReady = true;
    }

    @Override
    public void onTransferError(Throwable e) {
        onTransferError();
    }

    @Override
    public void onFilesListed(List<FileInfo> files) {
        dataList.clear();
        totalSize = 0;
        totalBytes = 0;
        initFileList();
    }

    @Override
    public void onFileError(int id, Throwable e) {
        failCount++;
        refreshItem(id);
        if (failCount == totalCount) {
            onTransferError();
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onFileStatus(String state, int id) {
        refreshItem(id);
    }

    @Override
    public void onReady() {
        isFinished = false;
    }

    @Override
    public void onFileSkipped(int fileId) {
        refreshItem(fileId);
    }

    @Override
    public void onFileCancel(int id) {
        selectedItems.add(id);
        onItemCompleted(id);
    }

    @Override
    public void onConnectionLost(Throwable e) {
        if (!isFinished) {
            if (completedCount == 0) {
                onTransferError();
                isFinished = true;
            } else {
                onTransferFinished();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMessage(String text) {
    }

    @Override
    public void onTotalProgress(long current, long total, long speed) {
        updateProgress(current, total, speed);
        // files done of all, on every progress call, as the receiving page counts them
        updateCountText();
    }

    @Override
    public void onFileProgress(int id, long current, long total) {
        if (!isFinished) {
            int[] info = findItemIndex(id);
            pendingItemId = info[1];
            adapter.notifyItemChanged(info[0]);
        }
    }

    @Override
    public void onFileFinish(int id) {
        onItemCompleted(id);
    }

    @Override
    public void onFileStart(int id) {
        refreshItem(id);
    }

    @Override
    public void onTransferComplete() {
        onTransferFinished();
    }
}
