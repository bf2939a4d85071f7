package unnamed;

import android.os.AsyncTask;

import java.util.List;

/**
 * Runs one SmbListTask listing in the background (started from a raw AsyncTask field, hence Object params) and reports the entries or the failure to the
 * task's listener.
 */
public class EntryLoadTask extends AsyncTask<Object, Void, Object> {
    public SmbListTask loader;
    public Throwable error;

    public EntryLoadTask(SmbListTask loader) {
        this.loader = loader;
    }

    @Override
    public Object doInBackground(Object... params) {
        try {
            return SmbListTask.queryEntries(loader);
        } catch (Throwable t) {
            error = t;
            return null;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        loader.loading = false;
        if (loader.task == this) {
            loader.task = null;
        }
        SmbListener listener = loader.listener == null ? null : loader.listener.get();
        if (error != null || result == null) {
            if (listener != null) {
                listener.onLoadError(null, error != null ? error : new IllegalStateException("no path"));
            }
            return;
        }
        List<SmbEntry> entries = (List<SmbEntry>) result;
        loader.entries.clear();
        loader.entries.addAll(entries);
        if (listener != null) {
            listener.onLoadFinished(loader.getEntries(), false);
        }
    }
}
