package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Where the player screen stands with picture-in-picture: whether it is in PiP, resumed, stopped
 * or being destroyed, and whether leaving PiP already finished the screen (skipRestart), so
 * onDestroy does not bring the launcher task back a second time.
 */
public class PipState {
    public boolean inPip;
    public boolean resumed;
    public boolean stopped;
    public boolean destroying;
    public boolean skipRestart;
    /** Runs what must wait until the screen's destruction is over (DestroyTask). */
    public final Handler handler = new Handler(Looper.getMainLooper());
}
