package unnamed;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps and supplies HTTP cookies, keyed by request URL.
 */
public interface CookieStore {

    /** Saves {@code cookies} from an HTTP response. */
    void saveFromResponse(HttpUrl url, List<Cookie> cookies);

    /** Returns the cookies for the given URL. */
    List<Cookie> loadForRequest(HttpUrl url);

    /** A cookie store that never stores any cookies. */
    CookieStore NO_COOKIES = new CookieStore() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Save no cookies.
        }
        @SuppressWarnings("unchecked")
        @Override public List<Cookie> loadForRequest(HttpUrl url) {
            // This is the shared immutable empty list, so callers must copy it before adding
            // cookies.
            return Collections.EMPTY_LIST;
        }
    };
}
