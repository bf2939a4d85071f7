package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * Stands in for a toast's own handler: passes each message on to it and drops the
 * BadTokenException that a toast shown after its window token is gone would throw (Android 7.1).
 */
public class ToastHandlerWrapper extends Handler {
    public final Handler handler;

    public ToastHandlerWrapper(Handler handler) {
        super(handler.getLooper());
        this.handler = handler;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            handler.dispatchMessage(msg);
        } catch (WindowManager.BadTokenException e) {
            // The toast's window is gone; nothing to show.
        }
    }
}
