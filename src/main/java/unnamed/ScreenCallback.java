package unnamed;

import android.content.Context;

/**
 * The player screen's handle on the online subtitle actions (search, rate, upload): which of them
 * the current media allows, and the listener told when the set changes. One is made per screen
 * and cancelled when the screen goes.
 */
public class ScreenCallback {

    /**
     * Told when the enabled actions changed.
     */
    public interface Listener {
        void onMenuItemChanged(ScreenCallback callback);
    }

    /**
     * A subtitle of the playing media and where it came from; the pair an upload or rating needs.
     */
    public static class SubtitleEntry {
        public final OpenRequest request;
        public final SubtitleSource source;

        public SubtitleEntry(OpenRequest request, SubtitleSource source) {
            this.request = request;
            this.source = source;
        }
    }

    public static final int ACTION_SEARCH = 1;
    public static final int ACTION_RATE = 2;
    public static final int ACTION_UPLOAD = 4;

    public final Context context;
    /**
     * Mask of the actions this screen offers.
     */
    public final int actions;
    public Listener listener;
    public boolean cancelled;

    public ScreenCallback(Context context, int actions) {
        this.context = context;
        this.actions = actions;
    }

    /**
     * Mask of the enabled actions: search needs the playing media, rating and upload need at least
     * one loaded subtitle too.
     */
    public static int getEnabledActions(OpenRequest request, int subtitleCount) {
        if (request == null) {
            return 0;
        }
        int enabled = ACTION_SEARCH;
        if (subtitleCount > 0) {
            enabled |= ACTION_RATE | ACTION_UPLOAD;
        }
        return enabled;
    }

    public final void cancel() {
        cancelled = true;
        listener = null;
    }
}
