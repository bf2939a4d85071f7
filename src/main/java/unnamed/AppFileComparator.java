package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;

import java.util.Comparator;

/**
 * Orders installed apps by name, ignoring case.
 */
public class AppFileComparator implements Comparator<FileInfo> {

    public final GroupFilesTask task;

    public AppFileComparator(GroupFilesTask task) {
        this.task = task;
    }

    @Override
    public int compare(FileInfo a, FileInfo b) {
        String x = a.name == null ? "" : a.name;
        String y = b.name == null ? "" : b.name;
        return x.compareToIgnoreCase(y);
    }
}
