package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.Toast;

import com.torvonex.videoplayer.whatsapp.WhatsAppActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the saved-status grid: lists the save folder on a worker thread, lists it again
 * when a save finishes, plays a tapped file and turns a long press into selection mode.
 */
public class WhatsAppPresenterImpl implements WhatsAppPresenter {

    private static HandlerThread workerThread;

    public final WhatsAppView<DownloadedFile> view;
    public final Handler workerHandler;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    public final BroadcastReceiver downloadFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFiles();
        }
    };

    public final BroadcastReceiver downloadFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ActivityChecks.isAlive(view.getHostActivity())) {
                Toast.makeText(view.getHostActivity(), StringResources.whats_app_save_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public WhatsAppPresenterImpl(WhatsAppView<DownloadedFile> view) {
        this.view = view;
        synchronized (WhatsAppPresenterImpl.class) {
            if (workerThread == null) {
                workerThread = new HandlerThread("WhatsAppWorker");
                workerThread.start();
            }
        }
        workerHandler = new Handler(workerThread.getLooper());
    }

    /** Lists the saved statuses and hands them to the grid. */
    public void loadFiles() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                final List<DownloadedFile> files = new ArrayList<DownloadedFile>();
                for (File file : WhatsAppPaths.listMedia(WhatsAppPaths.getSaveFolder())) {
                    files.add(new DownloadedFile(file, DownloadedFile.STATUS_SAVED));
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityChecks.isAlive(view.getHostActivity())) {
                            view.setFiles(files);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(DownloadedFile file) {
        WhatsAppActivity.play(view.getHostActivity(), file);
    }

    @Override
    public void onItemLongClick(DownloadedFile file) {
        view.setSelectionMode(true);
    }

    @Override
    public void onSelectionChanged(int selected, int total) {
        view.updateSelectAll(total > 0 && selected == total);
    }
}
