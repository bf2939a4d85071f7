package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;

/**
 * Sends the "intent_server" local broadcast that drives the SMB screens (key_type, key_entry,
 * key_msg), as the dialogs of those screens need it.
 */
public class ServerBroadcasts {
    public static void send(Context context, int type, Serializable entry, String msg) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("intent_server");
        intent.putExtra("key_type", type);
        intent.putExtra("key_entry", entry);
        if (msg != null) {
            intent.putExtra("key_msg", msg);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
