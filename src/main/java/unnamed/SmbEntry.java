package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Comparator;

/**
 * One row of an SMB listing: a server root, a share or folder (type 1), a file (type 0) or a
 * section header (type 49, its name is the header text). path is the plain smb:// path the native
 * client connects to; url is the same path with encoded segments, as handed to the player.
 * extraUrls are the urls of a file's associated files (subtitles).
 */
public class SmbEntry extends RemoteEntry {
    public String path;
    public String url;
    public String rootUrl;
    public String displayName;
    public String[] extraUrls;
    public int type;

    /** The root of a saved server: its shares, or the share path it names. */
    public SmbEntry(RemoteEntry server) {
        update(server);
        id = server.id;
        type = 1;
        displayName = server.name;
        path = "smb://" + server.host + "/";
        url = path;
        if (!TextUtils.isEmpty(server.sharePath)) {
            for (String segment : server.sharePath.split("/")) {
                if (segment.length() > 0) {
                    path = path + segment + "/";
                    url = url + Uri.encode(segment) + "/";
                }
            }
        }
        rootUrl = url;
    }

    /** A child of parent named name; associates are names of sibling files that go with it. */
    public SmbEntry(SmbEntry parent, String name, String[] associates, int type) {
        update(parent);
        id = parent.id;
        this.name = name;
        this.displayName = name;
        this.type = type;
        this.rootUrl = parent.rootUrl;
        if (type == 49) {
            path = parent.path;
            url = parent.url;
            return;
        }
        path = child(parent.path, name);
        url = child(parent.url, Uri.encode(name));
        if (type == 1) {
            path += "/";
            url += "/";
        }
        if (associates != null) {
            extraUrls = new String[associates.length];
            for (int i = 0; i < associates.length; i++) {
                extraUrls[i] = child(parent.url, Uri.encode(associates[i]));
            }
        }
    }

    public static String child(String parent, String name) {
        return parent.endsWith("/") ? parent + name : parent + "/" + name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SmbEntry)) return false;
        SmbEntry other = (SmbEntry) o;
        return type == other.type && TextUtils.equals(url, other.url) && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return (url == null ? 0 : url.hashCode()) * 31 + type;
    }

    /** Headers first, then by name, ignoring case. */
    public static class EntryComparator implements Comparator<SmbEntry> {
        @Override
        public int compare(SmbEntry a, SmbEntry b) {
            boolean headerA = a.type == 49, headerB = b.type == 49;
            if (headerA != headerB) return headerA ? -1 : 1;
            return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.name), String.valueOf(b.name));
        }
    }
}
