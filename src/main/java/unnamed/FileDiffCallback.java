package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import java.io.File;
import java.util.List;

/**
 * The difference between two file lists: the same path is the same item, and an item is unchanged
 * while its size and time stay the same.
 */
public class FileDiffCallback<T extends File> extends DiffUtil.Callback {
    public final List<T> oldFiles;
    public final List<T> newFiles;

    public FileDiffCallback(List<T> oldFiles, List<T> newFiles) {
        this.oldFiles = oldFiles;
        this.newFiles = newFiles;
    }

    @Override
    public int getOldListSize() {
        return oldFiles.size();
    }

    @Override
    public int getNewListSize() {
        return newFiles.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return oldFiles.get(oldPosition).equals(newFiles.get(newPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        T a = oldFiles.get(oldPosition);
        T b = newFiles.get(newPosition);
        return a.length() == b.length() && a.lastModified() == b.lastModified();
    }
}
