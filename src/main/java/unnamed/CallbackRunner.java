package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs its callback's work on the main thread, now when called there, else posted.
 */
public class CallbackRunner {
    public interface Callback {
        default void run() {
        }
    }

    public final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CallbackRunner(Callback callback) {
        this.callback = callback;
    }

    public void run() {
        if (Looper.myLooper() == Looper.getMainLooper())
            callback.run();
        else
            handler.post(callback::run);
    }
}
