package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A media directory row of the add-files screen; a tap opens the directory's files.
 */
public class DirectoryItemBinder extends BaseRecyclerAdapter {
    public final DirectoryCallback<DirectoryItem> callback;

    public DirectoryItemBinder(DirectoryCallback<DirectoryItem> callback) {
        this.callback = callback;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        final DirectoryItem directory = (DirectoryItem) item;
        TextView name = viewHolder.itemView.findViewById(ViewIds.tv_name);
        TextView count = viewHolder.itemView.findViewById(ViewIds.tv_count);
        name.setText(directory.file.getTitle());
        count.setText(String.valueOf(directory.mediaCount));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback instanceof PrivateFolderAddFragment) {
                    NavigationCallback navigation = ((PrivateFolderAddFragment) callback).callback;
                    if (navigation != null) {
                        navigation.openDirectory(directory.file.path);
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater li, ViewGroup parent) {
        return new RecyclerView.ViewHolder(li.inflate(R.layout.item_private_folder_add_dir, parent, false)) {
        };
    }
}
