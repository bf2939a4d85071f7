package unnamed;

import com.torvonex.videoplayer.list.MediaListFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The home screen's media list: a {@link MediaListFragment} that carries named extras for the
 * screens around it. "whats_app_entry_enabled" tells the drawer to show the status saver's entry;
 * "whats_app_launch_class", when set to a Class, is the player the status saver plays with.
 */
public class ExtendedListFragment extends MediaListFragment {

    public final Map<String, Object> extras = new HashMap<String, Object>();

    public ExtendedListFragment() {
        extras.put("whats_app_entry_enabled", AppConfig.pluginWhatsAppDownloader);
    }

    /** The extra stored under key, or null. */
    public Object getExtra(String key) {
        return extras.get(key);
    }
}
