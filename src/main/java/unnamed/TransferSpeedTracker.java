/*
 * Keeps a speed record per file id and reports the sum of all of their speeds.
 */
package unnamed;

import android.os.SystemClock;
import android.util.SparseArray;

public class TransferSpeedTracker {
    public SparseArray<SpeedRecord> trackers = new SparseArray<>();

    public void updateProgress(int fileId, long bytes) {
        SpeedRecord tracker = trackers.get(fileId);
        // Progress for a file id with no record is ignored.
        if (tracker == null) return;
        long currentTime = SystemClock.elapsedRealtime();
        long timeElapsed = currentTime - tracker.lastTime;
        // Recomputes at most every 2 s, in bytes per second: 2,000,000 new bytes over 2500 ms give
        // 800,000.
        if (timeElapsed > 2000L) {
            tracker.lastTime = currentTime;
            tracker.speed = 1000L * (bytes - tracker.lastBytes) / timeElapsed;
            tracker.lastBytes = bytes;
            DebugLog.log("SpeedTracker onProgress %d", tracker.speed);
        }
    }

    public long getTotalSpeed() {
        long speed = 0L;
        for (int i = 0; i < trackers.size(); i++)
            speed += trackers.valueAt(i).speed;
        return speed;
    }
}
