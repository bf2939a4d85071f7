package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission check (0 = granted).
 */
public class PermissionCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
