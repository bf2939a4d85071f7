package unnamed;

import android.view.View;

/**
 * A long tap on a MediaListAdapter row starts selecting, with that file selected.
 */
public class ItemLongClickListener implements View.OnLongClickListener {
    public final MediaListAdapter.MediaViewHolder holder;
    public final PrivateFolderCallbacks callbacks;
    public final PrivateFileEntry media;
    public final int position;

    public ItemLongClickListener(MediaListAdapter.MediaViewHolder holder, PrivateFolderCallbacks callbacks,
            PrivateFileEntry media, int position) {
        this.holder = holder;
        this.callbacks = callbacks;
        this.media = media;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (callbacks instanceof PrivateFolderFragment) {
            PrivateFolderFragment fragment = (PrivateFolderFragment) callbacks;
            if (fragment.actionMode == null && fragment.getActivity() instanceof ActionBarHost) {
                fragment.actionMode = ((ActionBarHost) fragment.getActivity()).startSupportActionMode(fragment);
                callbacks.toggleSelection(media);
                fragment.presenter2.notifyChanged();
            }
        }
        return true;
    }
}
