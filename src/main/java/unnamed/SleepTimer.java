package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

/**
 * The player's sleep timer. Constructed with the player screen, it shows a dialog to set hours and
 * minutes (or to turn a running timer off); when the time is up the screen is told to stop
 * playback. With "finish last media" the stop waits until the media that plays then has ended.
 * One timer runs at a time (active).
 */
public class SleepTimer implements Runnable {
    /** What the screen does for the timer. */
    public interface Listener {
        void onSleepTimerSet(SleepTimer timer);

        /**
         * The time is up (now false) or the user turned the timer off (now true). Returns whether
         * playback was stopped.
         */
        boolean onSleepTimerStop(SleepTimer timer, boolean now);
    }

    /** The running timer, null when none runs. */
    public static SleepTimer active;
    /** Last time set, in minutes, offered again by the dialog. */
    public static int lastMinutes = 30;

    public final Listener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Uptime at which the timer goes off. */
    public long endTime;
    public boolean finishLastMedia;
    /** The time is up and the timer waits for the end of the current media. */
    public boolean waitingForEnd;

    /** Shows the dialog on the screen (which must implement Listener). */
    public SleepTimer(Activity screen) {
        this.listener = (Listener) screen;
        showDialog(screen);
    }

    /** A timer that starts at once, without a dialog. */
    public SleepTimer(Listener listener, int minutes, boolean finishLastMedia) {
        this.listener = listener;
        start(minutes, finishLastMedia);
    }

    private void showDialog(Context context) {
        final SleepTimer running = active;
        int minutes = running != null ? Math.max(1, (int) ((running.endTime - SystemClock.uptimeMillis() + 59999) / 60000)) : lastMinutes;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker hours = new NumberPicker(context);
        hours.setMinValue(0);
        hours.setMaxValue(23);
        hours.setValue(minutes / 60);
        final NumberPicker mins = new NumberPicker(context);
        mins.setMinValue(0);
        mins.setMaxValue(59);
        mins.setValue(minutes % 60);
        pickers.addView(hours);
        pickers.addView(mins);
        layout.addView(pickers);
        final CheckBox finish = new CheckBox(context);
        finish.setText(StringResources.sleep_timer_finish_last_media);
        finish.setChecked(running != null ? running.finishLastMedia : AppContext.prefs.getBoolean("sleep_timer_finish_last_media", false));
        layout.addView(finish);
        AlertDialog.Builder b = new AlertDialog.Builder(context)
                .setTitle(StringResources.sleep_timer)
                .setView(layout)
                .setPositiveButton(StringResources.start, (dialog, which) -> {
                    int total = hours.getValue() * 60 + mins.getValue();
                    if (total <= 0)
                        return;
                    AppContext.prefs.edit().putBoolean("sleep_timer_finish_last_media", finish.isChecked()).apply();
                    start(total, finish.isChecked());
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (running != null)
            b.setNeutralButton(StringResources.stop, (dialog, which) -> running.cancel(true));
        b.show();
    }

    /** Starts (replacing any running timer) to go off in minutes. */
    public void start(int minutes, boolean finishLastMedia) {
        if (active != null && active != this)
            active.cancel(false);
        active = this;
        lastMinutes = minutes;
        this.finishLastMedia = finishLastMedia;
        waitingForEnd = false;
        endTime = SystemClock.uptimeMillis() + minutes * 60000L;
        handler.removeCallbacks(this);
        handler.postAtTime(this, endTime);
        listener.onSleepTimerSet(this);
    }

    /** Milliseconds left, 0 when the time is up. */
    public long getRemaining() {
        return Math.max(0, endTime - SystemClock.uptimeMillis());
    }

    /** Stops the timer; with notify the listener is told the user turned it off. */
    public void cancel(boolean notify) {
        handler.removeCallbacks(this);
        if (active == this)
            active = null;
        waitingForEnd = false;
        if (notify)
            listener.onSleepTimerStop(this, true);
    }

    @Override
    public void run() {
        if (active != this)
            return;
        if (finishLastMedia) {
            waitingForEnd = true;
            return;
        }
        active = null;
        listener.onSleepTimerStop(this, false);
    }

    /** The media that played ended: a timer that waits for it stops playback now. */
    public static void onMediaEnded() {
        SleepTimer timer = active;
        if (timer != null && timer.waitingForEnd) {
            active = null;
            timer.waitingForEnd = false;
            timer.listener.onSleepTimerStop(timer, false);
        }
    }
}
