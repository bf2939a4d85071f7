package unnamed;

import android.app.Dialog;
import android.content.Context;

import com.torvonex.videoplayer.Config;

/**
 * The player's action dialog. While it is shown it stands in Config.actionDialog, so the screen
 * can ask whether the screen may turn off (allowScreenOff); a changed setting goes to the
 * screen's Callback.onSettingChanged.
 */
public class ActionListener extends Dialog {
    /** Receives a changed setting value. */
    public interface Callback {
        void onSettingChanged(int value);
    }

    public final Callback callback;
    /** True while the dialog lets the screen turn off despite keep-screen-on. */
    public boolean allowScreenOff;

    public <T extends Context & Callback> ActionListener(T owner) {
        super(owner);
        this.callback = owner;
    }

    /** Reports a changed setting to the screen. */
    public void changeSetting(int value) {
        callback.onSettingChanged(value);
    }

    @Override
    public void show() {
        Config.actionDialog = this;
        super.show();
    }

    @Override
    public void dismiss() {
        if (Config.actionDialog == this) {
            Config.actionDialog = null;
        }
        super.dismiss();
    }
}
