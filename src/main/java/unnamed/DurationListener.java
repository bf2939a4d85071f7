/*
 * Shows the metadata's duration entry in the stored holder's duration view through
 * RecentFilesAdapter.bindDuration; the adapter argument is not kept.
 */
package unnamed;

import java.util.Map;

public class DurationListener implements MetadataListener {
    public final FileAdapter.ViewHolder tracker;

    public DurationListener(FileAdapter adapter, FileAdapter.ViewHolder tracker) {
        this.tracker = tracker;
    }

    @Override
    public void applyDuration(Map<String, Object> metadata) {
        RecentFilesAdapter.bindDuration(tracker.durationView, metadata.get("duration"));
    }
}
