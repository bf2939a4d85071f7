package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.videoplayer.prr.R;

import java.util.List;

/**
 * Rows of an SMB listing: section headers, folders and media files. A tap on a folder or file goes
 * to the fragment's onItemClick.
 */
public class EntryListAdapter extends RecyclerView.Adapter<EntryListAdapter.Holder> {
    public FileListFragment fragment;
    public List<SmbEntry> entries;

    public EntryListAdapter(FileListFragment fragment) {
        this.fragment = fragment;
    }

    public int getItemLayout() {
        return R.layout.smb_entry_row;
    }

    @Override
    public int getItemViewType(int position) {
        return entries.get(position).type == 49 ? 1 : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.smb_entry_header : getItemLayout();
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SmbEntry entry = entries.get(position);
        TextView text = (TextView) holder.itemView;
        text.setText(entry.name);
        if (entry.type == 49) {
            text.setOnClickListener(null);
            return;
        }
        text.setCompoundDrawablesWithIntrinsicBounds(
                entry.type == 1 ? R.drawable.smb_folder : R.drawable.smb_file, 0, 0, 0);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    fragment.onItemClick(pos, entries.get(pos), 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
