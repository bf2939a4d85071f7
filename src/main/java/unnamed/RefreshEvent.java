package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * Posted on the default EventBus when the file selection changed (item is what was clicked or
 * checked): the chooser then updates its bottom bar and the page shown.
 */
public class RefreshEvent {
    public final Object item;

    public RefreshEvent(Object item) {
        this.item = item;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
