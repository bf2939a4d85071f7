package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether the user is logged in to each subtitle site, as the site last answered. The service
 * asks the site in the background; the dialogs read the answer here.
 */
public final class SubtitleLogin {
    private static final Map<String, Boolean> loggedIn = new HashMap<>();

    private SubtitleLogin() {
    }

    public static synchronized boolean isLoggedIn(String site) {
        Boolean state = loggedIn.get(site);
        return state != null && state;
    }

    public static synchronized void setLoggedIn(String site, boolean state) {
        loggedIn.put(site, state);
    }
}
