package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A tap on a MediaListAdapter row: while selecting it flips the file's selection, otherwise it
 * plays the file.
 */
public class PrivateItemClickListener implements View.OnClickListener {
    public final MediaListAdapter.MediaViewHolder holder;
    public final PrivateFolderCallbacks callbacks;
    public final PrivateFileEntry media;
    /** The row's state bits at bind time: 1 last played, 2 new, 4 finished. */
    public final int stateFlag;

    public PrivateItemClickListener(MediaListAdapter.MediaViewHolder holder, PrivateFolderCallbacks callbacks,
            PrivateFileEntry media, int stateFlag) {
        this.holder = holder;
        this.callbacks = callbacks;
        this.media = media;
        this.stateFlag = stateFlag;
    }

    @Override
    public void onClick(View v) {
        if (callbacks instanceof PrivateFolderFragment && ((PrivateFolderFragment) callbacks).actionMode != null) {
            callbacks.toggleSelection(media);
            ((PrivateFolderFragment) callbacks).presenter2.notifyChanged();
            return;
        }
        Context context = v.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(media.file));
        intent.setClassName(context, "com.torvonex.videoplayer.pro.ActivityScreen");
        context.startActivity(intent);
    }
}
