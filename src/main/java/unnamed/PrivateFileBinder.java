package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A private file row: its original name and, while selecting, a check box. A tap plays the file,
 * or in selection mode flips its selection; a long tap starts selecting.
 */
public class PrivateFileBinder extends BaseRecyclerAdapter {
    public final Context context;
    public final PrivateFolderCallbacks callbacks;
    public final FragmentManager fragmentManager;

    public PrivateFileBinder(Context context, PrivateFolderCallbacks callbacks, FragmentManager fragmentManager) {
        this.context = context;
        this.callbacks = callbacks;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        final PrivateFileEntry entry = (PrivateFileEntry) item;
        TextView name = viewHolder.itemView.findViewById(ViewIds.tv_name);
        CheckBox checkBox = viewHolder.itemView.findViewById(ViewIds.cb_select);
        name.setText(entry.name);
        final boolean selecting = isSelecting();
        checkBox.setVisibility(selecting ? View.VISIBLE : View.GONE);
        checkBox.setChecked(entry.selected);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelecting()) {
                    callbacks.toggleSelection(entry);
                    ((PrivateFolderFragment) callbacks).presenter2.notifyChanged();
                } else {
                    play(entry);
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isSelecting() && callbacks instanceof PrivateFolderFragment) {
                    PrivateFolderFragment fragment = (PrivateFolderFragment) callbacks;
                    if (fragment.getActivity() instanceof ActionBarHost) {
                        fragment.actionMode = ((ActionBarHost) fragment.getActivity()).startSupportActionMode(fragment);
                        callbacks.toggleSelection(entry);
                        fragment.presenter2.notifyChanged();
                    }
                }
                return true;
            }
        });
    }

    public final boolean isSelecting() {
        return callbacks instanceof PrivateFolderFragment && ((PrivateFolderFragment) callbacks).actionMode != null;
    }

    /** Opens the player on the private file. */
    public final void play(PrivateFileEntry entry) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(entry.file));
        intent.setClassName(context, "com.torvonex.videoplayer.pro.ActivityScreen");
        context.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater li, ViewGroup parent) {
        return new RecyclerView.ViewHolder(li.inflate(R.layout.item_private_file, parent, false)) {
        };
    }
}
