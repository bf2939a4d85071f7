/*
 * Carries the results of one transfer: the outcome type, the time, the media size, and the counts
 * of media, errors and cancellations. writeTo copies these into an analytics parameter map under
 * fixed keys.
 */
package unnamed;

import java.util.Map;

/**
 * 転送結果
 */
public final class TransferStats implements StatsWriter {
    public final String resultType;
    public final String transferTime;
    public final String mediaSize;
    public final int mediaCount;
    public final int errorCount;
    public final int cancelCount;

    public TransferStats(final String resultType, final String transferTime, final String mediaSize,
                         final int mediaCount, final int errorCount, final int cancelCount) {
        this.resultType = resultType;
        this.transferTime = transferTime;
        this.mediaSize = mediaSize;
        this.mediaCount = mediaCount;
        this.errorCount = errorCount;
        this.cancelCount = cancelCount;
    }

    @Override
    public void writeTo(EventProvider event, Map<String, Object> params) {
        // The event argument is not read; each value goes into params and replaces any entry
        // already under the same key, with the three counts stored as boxed Integers.
        params.put("resultType", resultType);
        params.put("transferTime", transferTime);
        params.put("mediaSize", mediaSize);
        params.put("mediaCount", mediaCount);
        params.put("errorCount", errorCount);
        params.put("cancelCount", cancelCount);
    }
}
