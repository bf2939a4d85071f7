package unnamed;

/**
 * Keeps the info read for one file on its PrivateFileEntry and has the list draw the row again.
 */
public final class MediaInfoResultListener implements StateHolder.StateListener {

    public final MediaInfoLoader loader;
    public final PrivateFileEntry media;

    public MediaInfoResultListener(MediaInfoLoader loader, PrivateFileEntry media) {
        this.loader = loader;
        this.media = media;
    }

    @Override
    public void onStateChanged(StateHolder info, StateHolder.StateUpdate update) {
        if ((update.infoFlags & 1) == 0)
            return;
        media.probeInfo = update;
        MultiTypeAdapter adapter = loader.owner.adapter;
        if (adapter != null && adapter.items != null) {
            int position = adapter.items.indexOf(media);
            if (position >= 0)
                adapter.notifyItemChanged(position);
        }
    }
}
