package unnamed;

import android.os.SystemClock;

/**
 * Speed sample of one file for TransferSpeedTracker: the time and byte count of the last sample
 * and the speed in bytes per second between the last two.
 */
public class SpeedRecord {

    public long lastTime = SystemClock.elapsedRealtime();
    public long lastBytes;
    public long speed;

    public SpeedRecord(long startBytes) {
        this.lastBytes = startBytes;
    }
}
