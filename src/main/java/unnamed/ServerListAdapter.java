package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.videoplayer.prr.R;

import java.util.List;

/**
 * Saved servers: a tap opens the server, the "more" button asks to edit or remove it.
 */
public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.Holder> {
    public EntryListener listener;
    public List<RemoteEntry> items;

    public ServerListAdapter(EntryListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.smb_server_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final RemoteEntry entry = items.get(position);
        holder.title.setText(entry.name);
        holder.subtitle.setText(entry.host);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onServerClicked(entry);
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(v.getId(), entry, 2);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView title, subtitle;
        public View more;

        public Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(ViewIds.title);
            subtitle = itemView.findViewById(ViewIds.subtitle);
            more = itemView.findViewById(ViewIds.smb_more);
        }
    }
}
