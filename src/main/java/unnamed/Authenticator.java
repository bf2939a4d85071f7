package unnamed;

import javax.annotation.Nullable;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Authenticator can respond to an authentication challenge.
 */
public interface Authenticator {
    /**
     * An authenticator that never answers a challenge.
     */
    Authenticator NO_OP = new Authenticator() {
        // This always returns null, so every challenge is treated as one that cannot be satisfied.
        @Override
        public Request authenticate(Route route, Response response) {
            return null;
        }
    };

    /**
     * Returns null if the challenge cannot be satisfied.
     */
    @Nullable
    Request authenticate(Route route, Response response);
}
