package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.TimeoutException;

/**
 * One request for the media info of a file, answered on the main thread. Loading runs on the shared
 * {@link #worker}; the loader itself is the timeout posted on its handler, which gives up.
 */
public class PlayInfoLoader implements Runnable {

    /** Gets the answer. */
    public interface Callback {
        void onLoaded(MediaInfoReader reader, BasicMediaInfo mediaInfo, MediaInfoResult result);

        void onFailed(Throwable error);
    }

    /** The worker thread all loaders share. */
    public static final class Worker {
        public final HandlerThread thread;
        public final Handler handler;

        Worker() {
            thread = new HandlerThread("App.PlayInfoLoader");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public static final Worker worker = new Worker();

    public final Activity activity;
    public final String path;
    public final boolean withFileInfo;
    public final Callback callback;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile boolean canceled;

    public PlayInfoLoader(Activity activity, String path, boolean withFileInfo, Callback callback) {
        this.activity = activity;
        this.path = path;
        this.withFileInfo = withFileInfo;
        this.callback = callback;
    }

    /** The timeout: answers with a failure unless an answer came first. */
    @Override
    public void run() {
        if (canceled) {
            return;
        }
        canceled = true;
        callback.onFailed(new TimeoutException(path));
    }
}
