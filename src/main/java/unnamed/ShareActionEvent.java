package unnamed;

import java.util.Map;

/**
 * The params of the "shareAction" event: which way the user entered file transfer.
 */
public final class ShareActionEvent implements StatsWriter {
    public final String entryType;

    public ShareActionEvent(String entryType) {
        this.entryType = entryType;
    }

    @Override
    public void writeTo(EventProvider event, Map<String, Object> params) {
        params.put("entryType", entryType);
    }
}
