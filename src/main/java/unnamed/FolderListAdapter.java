package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Rows of the save-path chooser: one folder per row; a tap hands the folder to the listener.
 */
public class FolderListAdapter extends BaseListAdapter {

    public final Context context;
    public final List<FolderNode> folders;
    public final ItemClickListener listener;
    public final int mode;

    public FolderListAdapter(Context context, List<FolderNode> folders, ItemClickListener listener, int mode) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_folder, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final FolderNode item = folders.get(position);
        TextView title = holder.itemView.findViewById(ViewIds.title);
        title.setText(item.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemClick(folders.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }
}
