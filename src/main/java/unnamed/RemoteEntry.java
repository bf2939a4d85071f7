package unnamed;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A saved SMB server: display name, host, optional share path, domain and credentials.
 * authType 0 connects with the credentials, 1 anonymously.
 */
public class RemoteEntry implements Serializable {
    public long id;
    public String name;
    public String host;
    public String sharePath;
    public String domain;
    public String username;
    public String password;
    public int authType;

    /**
     * Normalises the fields before the entry is stored: trims them, drops an "smb://" prefix and
     * slashes around the host and share path, and names the server after its host when unnamed.
     */
    public void prepare() {
        host = trim(host);
        if (host.regionMatches(true, 0, "smb://", 0, 6)) {
            host = host.substring(6);
        }
        host = stripSlashes(host);
        sharePath = stripSlashes(trim(sharePath));
        domain = trim(domain);
        username = trim(username);
        name = trim(name);
        if (TextUtils.isEmpty(name)) {
            name = host;
        }
        if (password == null) {
            password = "";
        }
    }

    /** Copies every field but the id from other. */
    public void update(RemoteEntry other) {
        name = other.name;
        host = other.host;
        sharePath = other.sharePath;
        domain = other.domain;
        username = other.username;
        password = other.password;
        authType = other.authType;
    }

    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    public static String stripSlashes(String s) {
        int start = 0, end = s.length();
        while (start < end && (s.charAt(start) == '/' || s.charAt(start) == '\\')) start++;
        while (end > start && (s.charAt(end - 1) == '/' || s.charAt(end - 1) == '\\')) end--;
        return s.substring(start, end);
    }
}
