package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Receives the headset and remote media buttons while the player screen has them registered and
 * hands each key to that screen.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    /**
     * The screen that takes the media keys.
     */
    public interface Listener {
        void handleMediaKey(int action, int keyCode, KeyEvent event);
    }

    private static Listener listener;

    /**
     * Routes the media buttons to context (which must be a Listener); false when it is not one.
     */
    @SuppressWarnings("deprecation")
    public static boolean register(Context context, int flags) {
        if (!(context instanceof Listener)) {
            return false;
        }
        listener = (Listener) context;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.registerMediaButtonEventReceiver(new ComponentName(context, MediaButtonReceiver.class));
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    public static void unregister(Context context) {
        if (listener == context) {
            listener = null;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.unregisterMediaButtonEventReceiver(new ComponentName(context, MediaButtonReceiver.class));
        }
    }

    public static boolean isMediaKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) || listener == null) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event != null && isMediaKey(event.getKeyCode())) {
            listener.handleMediaKey(event.getAction(), event.getKeyCode(), event);
            if (isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }
}
