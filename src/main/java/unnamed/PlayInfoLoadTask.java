package unnamed;

import android.app.Activity;

import java.io.File;

/**
 * Reads the media info of a {@link PlayInfoLoader}'s file on the worker and hands it to the
 * loader's callback on the main thread, unless the loader was canceled or timed out.
 */
public class PlayInfoLoadTask implements Runnable {
    public final PlayInfoLoader.Worker worker;
    public final Activity activity;
    public final PlayInfoLoader loader;

    public PlayInfoLoadTask(PlayInfoLoader.Worker worker, Activity activity, PlayInfoLoader loader) {
        this.worker = worker;
        this.activity = activity;
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.canceled) {
            return;
        }
        final MediaInfoReader reader = new MediaInfoReader(loader.path);
        final BasicMediaInfo info = reader.read();
        File file = new File(loader.path);
        final MediaInfoResult result = loader.withFileInfo
                ? new MediaInfoResult(loader.path, file.length(), file.lastModified()) : null;
        loader.handler.post(new Runnable() {
            @Override
            public void run() {
                if (loader.canceled) {
                    info.close();
                    return;
                }
                loader.canceled = true;
                loader.handler.removeCallbacks(loader);
                loader.callback.onLoaded(reader, info, result);
            }
        });
    }
}
