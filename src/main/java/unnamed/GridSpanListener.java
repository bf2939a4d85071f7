package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * In the 3-column grid a section header takes the whole row.
 */
public class GridSpanListener extends GridLayoutManager.SpanSizeLookup {
    public FileListFragment fragment;

    public GridSpanListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        EntryGridAdapter adapter = fragment.gridAdapter;
        if (adapter != null && adapter.entries != null && position < adapter.entries.size()
                && adapter.entries.get(position).type == 49) {
            return 3;
        }
        return 1;
    }
}
