package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The media the player moves through with next and previous: the folder's or the intent's list,
 * the current index, loop (0 none, 1 one, 9 all) and shuffle. uriList holds the media in the
 * order they were played (the current one last); uriSet, while shuffling, those played in this
 * round, which shuffle does not pick again until all were played.
 */
public final class Playlist {
    public Uri[] uris;
    public int current;
    public Object owner;
    public final Config config;
    public final List<Uri> uriList = new ArrayList<>();
    public Set<Uri> uriSet;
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
        Uri first = getCurrent();
        if (first != null)
            played(first);
    }

    private void played(Uri uri) {
        uriList.remove(uri);
        uriList.add(uri);
        if (config.shuffle) {
            if (uriSet == null)
                uriSet = new LinkedHashSet<>();
            uriSet.add(uri);
        } else {
            uriSet = null;
        }
    }

    /**
     * The list for uri: the given uris, or the previous list when it holds uri, or the video and
     * audio files of a local file's folder in name order, or a list of uri alone.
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
        Uri[] folder = folderOf(uri);
        if (folder != null && indexOf(folder, uri) >= 0)
            return new Playlist(folder, indexOf(folder, uri), config);
        return new Playlist(uri != null ? new Uri[]{uri} : new Uri[0], 0, config);
    }

    /** The video and audio files beside a file uri, sorted by name; null when it is no local file. */
    static Uri[] folderOf(Uri uri) {
        if (uri == null || !"file".equals(uri.getScheme()) || uri.getPath() == null)
            return null;
        java.io.File[] files = new java.io.File(uri.getPath()).getParentFile() != null
                ? new java.io.File(uri.getPath()).getParentFile().listFiles() : null;
        if (files == null)
            return null;
        java.util.Arrays.sort(files);
        List<Uri> list = new ArrayList<>();
        for (java.io.File f : files) {
            String type = ContentTypes.forPath(f.getName());
            if (f.isFile() && type != null && (type.startsWith("video/") || type.startsWith("audio/")))
                list.add(Uri.fromFile(f));
        }
        return list.toArray(new Uri[0]);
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
        if (config.shuffle && n > 1)
            return shuffleIndex(current, config.loopMode == 9);
        if (current + 1 < n)
            return current + 1;
        return config.loopMode == 9 ? 0 : -1;
    }

    /** A random index other than from not played in this round; -1 when all were, unless wrap. */
    private int shuffleIndex(int from, boolean wrap) {
        List<Integer> left = new ArrayList<>();
        for (int i = 0; i < uris.length; ++i)
            if (i != from && (uriSet == null || !uriSet.contains(uris[i])))
                left.add(i);
        if (left.isEmpty()) {
            if (!wrap)
                return -1;
            if (uriSet != null)
                uriSet.clear();
            for (int i = 0; i < uris.length; ++i)
                if (i != from)
                    left.add(i);
        }
        return left.get(random.nextInt(left.size()));
    }

    /**
     * The media after from: in list order (order 1) or a shuffled pick (order 0); wrap 1 goes
     * round to the start. Null when there is none.
     */
    public Uri next(Uri from, int order, int wrap) {
        int index = indexOf(uris, from);
        if (index < 0 || uris.length < 2)
            return null;
        int i;
        if (order == 0)
            i = shuffleIndex(index, wrap != 0);
        else
            i = index + 1 < uris.length ? index + 1 : wrap != 0 ? 0 : -1;
        return i >= 0 ? uris[i] : null;
    }

    /** Takes uri off the list; the current media stays current. */
    public void remove(Uri uri) {
        int index = indexOf(uris, uri);
        if (index < 0)
            return;
        Uri[] list = new Uri[uris.length - 1];
        System.arraycopy(uris, 0, list, 0, index);
        System.arraycopy(uris, index + 1, list, index, uris.length - index - 1);
        uris = list;
        if (current > index || current >= uris.length)
            current = Math.max(0, current - 1);
        uriList.remove(uri);
        if (uriSet != null)
            uriSet.remove(uri);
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
        played(uris[i]);
        return uris[i];
    }

    public Uri movePrevious() {
        int i = previousIndex();
        if (i < 0)
            return null;
        current = i;
        played(uris[i]);
        return uris[i];
    }
}
