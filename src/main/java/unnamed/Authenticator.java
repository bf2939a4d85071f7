package unnamed;

import javax.annotation.Nullable;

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
        public t11 authenticate(y11 route, v11 response) {
            return null;
        }
    };

    /**
     * Returns null if the challenge cannot be satisfied.
     */
    @Nullable
    t11 authenticate(y11 route, v11 response);
}
