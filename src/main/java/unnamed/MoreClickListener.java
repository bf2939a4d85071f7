package unnamed;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentManager;
import com.torvonex.videoplayer.prr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The more button of a private file row: a menu to unlock, delete or show the properties of that
 * one file.
 */
public class MoreClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public final MediaListAdapter.MediaViewHolder holder;
    public final PrivateFileEntry media;
    public final PrivateFolderCallbacks callbacks;
    public final FragmentManager fragmentManager;

    public MoreClickListener(MediaListAdapter.MediaViewHolder holder, PrivateFileEntry media, PrivateFolderCallbacks callbacks,
            FragmentManager fragmentManager) {
        this.holder = holder;
        this.media = media;
        this.callbacks = callbacks;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onClick(View v) {
        if (!(callbacks instanceof PrivateFolderFragment))
            return;
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(R.menu.private_action_mode, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        PrivateFolderFragment fragment = (PrivateFolderFragment) callbacks;
        List<PrivateFileEntry> files = new ArrayList<PrivateFileEntry>();
        files.add(media);
        int id = item.getItemId();
        if (id == ViewIds.un_lock) {
            fragment.presenter2.confirmUnlock(files, fragment);
            return true;
        } else if (id == ViewIds.delete) {
            fragment.presenter2.confirmDelete(files);
            return true;
        } else if (id == ViewIds.properties) {
            fragment.presenter2.loadPlayInfo(fragment.getActivity(), media, AppUtils.getOriginalName(media));
            return true;
        }
        return false;
    }
}
