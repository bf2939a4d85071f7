package unnamed;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes saved statuses on the presenter's worker thread, then tells the grid which ones went and
 * lists the save folder again.
 */
public class DeleteFilesTask implements Runnable {
    public final WhatsAppPresenterImpl presenter;
    public final List<DownloadedFile> files;

    public DeleteFilesTask(WhatsAppPresenterImpl presenter, List<DownloadedFile> files) {
        this.presenter = presenter;
        this.files = files;
    }

    @Override
    public void run() {
        final List<DownloadedFile> deleted = new ArrayList<DownloadedFile>();
        for (DownloadedFile file : files) {
            if (file.delete() || !file.exists()) {
                deleted.add(file);
            }
        }
        presenter.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                presenter.view.onFilesDeleted(deleted);
                if (!deleted.isEmpty() && ActivityChecks.isAlive(presenter.view.getHostActivity())) {
                    Toast.makeText(presenter.view.getHostActivity(), StringResources.whats_app_removed,
                            Toast.LENGTH_SHORT).show();
                }
                presenter.loadFiles();
            }
        });
    }
}
