package unnamed;

import android.app.Activity;

/**
 * An activity that tracks its dialogs in dialogManager. A dialog may change the window's system
 * UI flags, so once one is dismissed they are applied again (DismissListener).
 */
public class DialogActivity extends Activity {
    public final DialogManager dialogManager = new DialogManager();

    /** The window's system UI flags as they stand. */
    public static int currentState(DialogActivity activity) {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    public void applyState(int state) {
        getWindow().getDecorView().setSystemUiVisibility(state);
    }
}
