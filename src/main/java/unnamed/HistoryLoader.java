package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the transfer history off the main thread and hands the rows to the callback: for each
 * transfer its header, then per file type a count row and the files (pictures in one grid row),
 * and a view-more row when a type has more files than the list shows at first.
 */
public class HistoryLoader {

    public interface LoadCallback {
        void onHistoryLoaded(List<HistoryEntry> entries);
    }

    public final Context context;
    public LoadCallback callback;
    public AsyncTask task;

    public HistoryLoader(Context context) {
        this.context = context;
    }

    public class LoadTask extends AsyncTask<Void, Void, List<HistoryEntry>> {

        @Override
        protected List<HistoryEntry> doInBackground(Void... voids) {
            List<HistoryEntry> rows = new ArrayList<>();
            HistoryDatabaseHelper helper = HistoryDatabaseHelper.getInstance(context);
            try {
                helper.loadHistoryEntries(rows);
            } finally {
                HistoryDatabaseHelper.release();
            }
            return group(rows);
        }

        @Override
        protected void onPostExecute(List<HistoryEntry> entries) {
            task = null;
            if (callback != null && !isCancelled()) {
                callback.onHistoryLoaded(entries);
            }
        }
    }

    /** Turns header, file, file, … into the grouped rows the history list shows. */
    public static List<HistoryEntry> group(List<HistoryEntry> rows) {
        List<HistoryEntry> result = new ArrayList<>();
        int i = 0;
        while (i < rows.size()) {
            HistoryHeaderItem header = (HistoryHeaderItem) rows.get(i++);
            List<Integer> types = new ArrayList<>();
            List<List<FileItem>> groups = new ArrayList<>();
            while (i < rows.size() && rows.get(i) instanceof FileItem) {
                FileItem file = (FileItem) rows.get(i++);
                int index = types.indexOf(file.type);
                if (index < 0) {
                    types.add(file.type);
                    groups.add(new ArrayList<FileItem>());
                    index = types.size() - 1;
                }
                groups.get(index).add(file);
            }
            result.add(header);
            boolean more = false;
            for (int g = 0; g < types.size(); g++) {
                int type = types.get(g);
                List<FileItem> files = groups.get(g);
                FileCountItem count = new FileCountItem();
                count.fileType = type;
                count.category = type;
                count.count = files.size();
                count.historyId = header.historyId;
                result.add(count);
                if (type == 4) {
                    ListHolder grid = new ListHolder();
                    grid.items = new ArrayList<HistoryEntry>(files);
                    result.add(grid);
                    more |= files.size() > 4;
                } else {
                    result.addAll(files);
                    more |= files.size() > 3;
                }
            }
            if (more) {
                ViewMoreItem viewMore = new ViewMoreItem();
                viewMore.historyId = header.historyId;
                result.add(viewMore);
            }
        }
        return result;
    }
}
