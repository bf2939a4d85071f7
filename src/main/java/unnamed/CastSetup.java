package unnamed;

import com.google.android.gms.cast.framework.CastContext;

/**
 * Cast set-up state shared by the cast screens: the app's cast configuration (receiver id, read
 * from the settings by CastUtils.init) and the Cast framework context once it has loaded.
 */
public final class CastSetup {
    /** Setting holding the receiver application id. */
    public static final String KEY_RECEIVER_ID = "cast_receiver_id";

    /** The cast configuration the options provider builds its CastOptions from. */
    public static final class CastConfig {
        public static CastConfig appConfig;

        public final String receiverId;

        public CastConfig(String receiverId) {
            this.receiverId = receiverId;
        }
    }

    /** The loaded Cast framework; null while Play services cast cannot be had. */
    public static final class Config {
        public static CastContext current;
    }
}
