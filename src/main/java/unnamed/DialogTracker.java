package unnamed;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

/**
 * Remembers the dialog shown last, without keeping it alive, so that the running app (and its
 * debug panel or tests) can find the dialog in front.
 */
public final class DialogTracker {

    public static WeakReference<DialogInterface> lastShown;

    private DialogTracker() {
    }

    /** Called right after a dialog is shown. */
    public static void track(DialogInterface dialog) {
        lastShown = new WeakReference<>(dialog);
    }
}
