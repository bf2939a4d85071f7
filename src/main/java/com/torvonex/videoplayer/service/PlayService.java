package com.torvonex.videoplayer.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import unnamed.FloatWindowManager;
import unnamed.PlaybackEngine;
import unnamed.TextFormat;

/**
 * Background play. The player screen hands its PlaybackEngine over when it stops while playing
 * (player, screen, savedState, launchIntent); the service then is the engine's client, shows a
 * notification that leads back to the screen, and pauses on headset unplug. A screen that starts
 * again takes the engine back with takeSession. startFloating hands it over for the floating
 * window in the same way.
 */
public class PlayService extends Service implements PlaybackEngine.Listener, Handler.Callback {
    private static final String TAG = "MX.PlayService";
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 0x504c;

    /** What a screen that takes the engine back implements. */
    public interface Client {
        void onServiceConnected(PlayService server, PlaybackEngine engine, Bundle extra);
    }

    /** A handed-over engine with what the screen kept of itself. */
    public static final class Session {
        public final PlaybackEngine player;
        public final Bundle savedState;
        /** The screen's intent that relaunches it. */
        public final Intent intent;

        public Session(PlaybackEngine player, Bundle savedState, Intent intent) {
            this.player = player;
            this.savedState = savedState;
            this.intent = intent;
        }
    }

    public static PlayService instance;
    /** The service's handler on the main thread; message 3 (obj uri) refreshes the notification. */
    public static Handler handler;

    public PlaybackEngine player;
    /** The screen that handed the player over, null once it is gone. */
    public Activity screen;
    public Bundle savedState;
    public Intent launchIntent;
    /** The last state reported, as PlaybackEngine states. */
    public int state;
    /** Popup mode of the hand-over: 0 background, 2 floating window. */
    public int popupMode;
    private boolean stopped;
    public final IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Headphones unplugged: background play pauses as the screen would.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) && player != null)
                player.pause(7);
        }
    };

    /** Starts the service so a screen can hand its player over. */
    public static void start(Context context) {
        if (instance == null)
            context.startService(new Intent(context, PlayService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper(), this);
        stopped = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        if (player != null) {
            player.savePosition();
            player.release();
            player = null;
        }
        clear();
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 3) {
            if (player != null && msg.obj instanceof Uri && msg.obj.equals(player.uri))
                updateNotification();
            return true;
        }
        return false;
    }

    @Override
    public Context getApplicationContext() {
        Context app = super.getApplicationContext();
        return app != null ? app : this;
    }

    /** Called after a screen handed its player over. */
    public void onPlayerTransferred() {
        Log.d(TAG, "Holding " + player + " for " + screen);
    }

    /** Hands the player over for the floating window. Throws when a player is held already. */
    public void startFloating(Activity screen, PlaybackEngine engine, Class<? extends Activity> activityClass, Intent intent, Bundle savedState) {
        if (player != null)
            throw new IllegalStateException("PP already exists.");
        player = engine;
        this.screen = screen;
        this.savedState = savedState;
        popupMode = 2;
        engine.client = this;
        launchIntent = new Intent(intent).setPackage(getPackageName()).setClass(getApplicationContext(), activityClass)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("launcher", "com.torvonex.videoplayer.service.PlayService");
        updateState(engine.state);
        FloatWindowManager.getInstance().show(this, engine);
        updateNotification();
        updateMediaSession();
    }

    /**
     * Gives the held player back to a screen; the service lets it go. Null when no player is held.
     */
    public Session takeSession(Activity client) {
        if (player == null)
            return null;
        Session session = new Session(player, savedState, launchIntent);
        Log.d(TAG, "Return Player(" + player + ") to " + client);
        if (client instanceof PlaybackEngine.Listener)
            player.client = (PlaybackEngine.Listener) client;
        player = null;
        screen = null;
        savedState = null;
        launchIntent = null;
        popupMode = 0;
        clear();
        return session;
    }

    /** The screen came back by itself: the held player goes back to it, or is let go. */
    public void detach() {
        if (player == null)
            return;
        PlaybackEngine engine = player;
        Bundle state = savedState;
        Activity target = screen;
        player = null;
        screen = null;
        savedState = null;
        launchIntent = null;
        clear();
        if (target instanceof Client)
            ((Client) target).onServiceConnected(this, engine, state);
        else
            engine.release();
    }

    public void updateState(int state) {
        this.state = state;
    }

    /** Shows the notification of the held player: its title and a way back to the screen. */
    public void updateNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm == null)
            return;
        if (player == null) {
            nm.cancel(NOTIFICATION_ID);
            return;
        }
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            if (nm.getNotificationChannel(CHANNEL_ID) == null)
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
            b = new Notification.Builder(this, CHANNEL_ID);
        } else {
            b = new Notification.Builder(this);
        }
        String title = player.uri != null ? TextFormat.nameOf(player.uri) : null;
        b.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title != null ? title : "")
                .setOngoing(player.isPlaying());
        if (launchIntent != null)
            b.setContentIntent(PendingIntent.getActivity(this, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        nm.notify(NOTIFICATION_ID, b.build());
    }

    /** The playback state as the system media controls see it: the notification carries it. */
    public void updateMediaSession() {
        updateNotification();
    }

    private void clear() {
        FloatWindowManager.getInstance().dismiss();
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // was not registered
        }
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null)
            nm.cancel(NOTIFICATION_ID);
    }

    // The engine reports here while the service holds it.

    @Override
    public void onPlayerEvent(int event, int arg1, int arg2) {
        updateState(event);
        if (event == PlaybackEngine.STATE_COMPLETED && player != null && player.next(false) == null) {
            player.savePosition();
        }
        if (event == PlaybackEngine.STATE_ERROR && player != null) {
            player.release();
            player = null;
            clear();
            return;
        }
        updateNotification();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onDurationChanged(int duration) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onDecoderChanged(byte from, byte to, boolean fallback) {
    }
}
