package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * Posted on the default EventBus when a folder of the chooser is opened: type 1 for the download
 * folder, 3 for any other. The folder itself is ActionActivity.pendingFiles.folder.
 */
public class FolderOpenEvent {
    public final int type;
    public final Object data;

    public FolderOpenEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
