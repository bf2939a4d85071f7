package unnamed;

import android.os.AsyncTask;

import java.util.List;

/**
 * Reads the saved servers into a FileSelection and hands them to its listener.
 */
public class ServerLoadTask extends AsyncTask<Object, Void, List<RemoteEntry>> {
    public FileSelection model;
    public Throwable error;

    public ServerLoadTask(FileSelection model) {
        this.model = model;
    }

    @Override
    public List<RemoteEntry> doInBackground(Object... params) {
        try {
            return model.read();
        } catch (Throwable t) {
            error = t;
            return null;
        }
    }

    @Override
    public void onPostExecute(List<RemoteEntry> list) {
        if (model.loadTask == this) {
            model.loadTask = null;
        }
        if (list != null) {
            model.entries = list;
            model.modified = false;
        }
        if (model.listener != null) {
            model.listener.onServersLoaded(model.buildList(), error);
        }
    }
}
