package unnamed;

import com.torvonex.videoplayer.prr.R;

/**
 * The SMB listing as grid cells; headers span the row (GridSpanListener).
 */
public class EntryGridAdapter extends EntryListAdapter {
    public EntryGridAdapter(FileListFragment fragment) {
        super(fragment);
    }

    @Override
    public int getItemLayout() {
        return R.layout.smb_entry_cell;
    }
}
