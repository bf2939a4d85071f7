/*
 * Treats the received result as a list: null or empty shows the unable_lock_toast string,
 * otherwise the list goes to VideoFileManager.handleLocked; the constructor argument is not kept.
 */
package unnamed;

import java.util.List;

public class LockCallback implements Callback {

    public LockCallback(VideoFileManager fileManager) {
    }

    @Override
    public void onResult(Object result) {
        List files = (List) result;
        if (files == null || files.isEmpty()) {
            AppUtils.showToastById(StringResources.unable_lock_toast);
        } else {
            VideoFileManager.handleLocked(files);
        }
    }
}
