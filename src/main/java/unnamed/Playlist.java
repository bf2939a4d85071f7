package unnamed;

import android.net.Uri;

import java.util.Random;

/**
 * The media the player moves through with next and previous: the folder's or the intent's list,
 * the current index, loop (0 none, 1 one, 9 all) and shuffle.
 */
public final class Playlist {
    public Uri[] uris;
    public int current;
    public Object owner;
    public final Config config;
    private final Random random = new Random();

    /** Loop and shuffle of the lists the engine builds. */
    public static final class Config {
        public int loopMode;
        public boolean shuffle;
    }

    public Playlist(Uri[] uris, int current, Config config) {
        this.uris = uris;
        this.current = current;
        this.config = config != null ? config : new Config();
    }

    /**
     * The list for uri: the given uris, or the previous list when it holds uri, or a list of uri
     * alone.
     */
    public static Playlist build(Playlist previous, Uri uri, Uri[] uris, Config config) {
        if (uris != null && uris.length > 0) {
            int index = indexOf(uris, uri);
            if (index < 0) {
                Uri[] list = new Uri[uris.length + 1];
                list[0] = uri;
                System.arraycopy(uris, 0, list, 1, uris.length);
                return new Playlist(list, 0, config);
            }
            return new Playlist(uris, index, config);
        }
        if (previous != null && uri != null) {
            int index = indexOf(previous.uris, uri);
            if (index >= 0)
                return new Playlist(previous.uris, index, config);
        }
        return new Playlist(uri != null ? new Uri[]{uri} : new Uri[0], 0, config);
    }

    public static int indexOf(Uri[] uris, Uri uri) {
        for (int i = 0; i < uris.length; ++i)
            if (uris[i].equals(uri))
                return i;
        return -1;
    }

    public Uri getCurrent() {
        return current >= 0 && current < uris.length ? uris[current] : null;
    }

    public int size() {
        return uris.length;
    }

    /** Index after the current one as loop and shuffle give it, -1 for none. */
    public int nextIndex(boolean userRequested) {
        int n = uris.length;
        if (n == 0)
            return -1;
        if (config.loopMode == 1 && !userRequested)
            return current;
        if (config.shuffle && n > 1) {
            int i = random.nextInt(n - 1);
            return i >= current ? i + 1 : i;
        }
        if (current + 1 < n)
            return current + 1;
        return config.loopMode == 9 ? 0 : -1;
    }

    /** Index before the current one, -1 for none. */
    public int previousIndex() {
        int n = uris.length;
        if (current > 0)
            return current - 1;
        return config.loopMode == 9 && n > 0 ? n - 1 : -1;
    }

    /** The next uri without moving, null when there is none. */
    public Uri peekNext(boolean userRequested) {
        int i = nextIndex(userRequested);
        return i >= 0 ? uris[i] : null;
    }

    public Uri moveNext(boolean userRequested) {
        int i = nextIndex(userRequested);
        if (i < 0)
            return null;
        current = i;
        return uris[i];
    }

    public Uri movePrevious() {
        int i = previousIndex();
        if (i < 0)
            return null;
        current = i;
        return uris[i];
    }
}
