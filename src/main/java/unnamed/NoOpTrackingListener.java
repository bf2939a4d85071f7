/*
 * Implements TrackingListener with a constructor and onEvent that both do nothing, so events are
 * dropped.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;

public class NoOpTrackingListener implements TrackingListener {

    public NoOpTrackingListener(final AppCompatActivity actionBarActivity) {
    }

    @Override
    public void onEvent(EventProvider event, Map<String, Object> eventParams) {

    }
}
