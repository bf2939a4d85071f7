/*
 * Routes a KeyEvent through the chain of handlers a window would use, for an Activity, a Dialog or
 * any other Window.Callback, and reports whether any handler consumed it. On API 28 and above it
 * simply hands the event to the supplied SuperKeyHandler. Below that it tries a reflective
 * menu-key call on the action bar, or the dialog's private key listener. It then tries the
 * window's own views, then ViewCompatHelper's unhandled-key pass, and finally KeyEvent.dispatch
 * back to the target. Reflection results sit in static fields shared by all calls.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KeyDispatchCompat {
    // Reflection lookups are attempted once and cached, even when they fail.
    public static boolean menuMethodResolved;
    /**
     * Looked up on the class of the first action bar seen and then reused for every later bar,
     * even one of a different class.
     */
    public static Method onMenuKeyEventMethod;

    public static boolean dialogListenerResolved;
    public static Field onKeyListenerField;

    /**
     * Returns true as soon as one stage consumes the event, so later stages never see it. Returns
     * false when no stage does or when handler is null.
     */
    public static boolean dispatchKeyEvent(SuperKeyHandler handler, View root, Window.Callback target, KeyEvent event) {
        if (handler == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= 28) {
            return handler.superDispatchKeyEvent(event);
        }

        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            // Called before any handler, so the activity hears of the key press even when a later
            // stage consumes it.
            activity.onUserInteraction();
            Window win = activity.getWindow();

            if (win.hasFeature(Window.FEATURE_ACTION_BAR)){
                final ActionBar bar = activity.getActionBar();
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && bar != null) {
                    if (!menuMethodResolved) {
                        try {
                            onMenuKeyEventMethod = bar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        } catch (NoSuchMethodException ignore) {
                        }
                        menuMethodResolved = true;
                    }
                    if (onMenuKeyEventMethod != null) {
                        try {
                            // A true result consumes the menu key; false or a reflection failure
                            // falls through to the window.
                            if ((boolean) onMenuKeyEventMethod.invoke(bar, event)) {
                                return true;
                            }
                        } catch (IllegalAccessException | InvocationTargetException ignore) {
                        }
                    }
                }
            }

            // The window's view hierarchy gets the key next, and the decor view's unhandled-key
            // pass runs only if the hierarchy declines it.
            if (win.superDispatchKeyEvent(event)) {
                return true;
            }

            View decor = win.getDecorView();
            if (ViewCompatHelper.dispatchUnhandledKeyEvent(decor, event)) {
                return true;
            }
            // The last resort is the activity itself as KeyEvent.Callback. It gets the decor
            // view's dispatcher state so key tracking spans events; a null decor passes null
            // state.
            return event.dispatch(activity, decor != null
                    ? decor.getKeyDispatcherState() : null, activity);
        } else if (target instanceof Dialog) {
            Dialog dialog = (Dialog) target;

            if (!dialogListenerResolved) {
                try {
                    // Reads Dialog's private mOnKeyListener so that a listener set with
                    // setOnKeyListener sees the key first. If the field is absent, the lookup is
                    // still marked done, and the listener stage is skipped for every later dialog.
                    onKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener");
                    onKeyListenerField.setAccessible(true);
                } catch (NoSuchFieldException ignore) {
                }
                dialogListenerResolved = true;
            }

            DialogInterface.OnKeyListener keyListener = null;
            if (onKeyListenerField != null) {
                try {
                    keyListener = (DialogInterface.OnKeyListener) onKeyListenerField.get(dialog);
                } catch (IllegalAccessException ignore) {
                }
            }

            if (keyListener != null && keyListener.onKey(dialog, event.getKeyCode(), event)) {
                return true;
            }

            Window win = dialog.getWindow();
            if (win.superDispatchKeyEvent(event)) {
                return true;
            }
            View decor = win.getDecorView();
            if (ViewCompatHelper.dispatchUnhandledKeyEvent(decor, event)) {
                return true;
            }
            return event.dispatch(dialog, decor != null
                    ? decor.getKeyDispatcherState() : null, dialog);
        } else {
            // For any other callback, the root view's unhandled-key pass runs before the handler,
            // the reverse of the two branches above. A null root skips that pass.
            if (root != null && ViewCompatHelper.dispatchUnhandledKeyEvent(root, event)) {
                return true;
            }
            if (handler.superDispatchKeyEvent(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Supplies the normal dispatch, which is used unchanged on API 28 and above and as the last
     * stage for callbacks that are neither an Activity nor a Dialog.
     */
    public interface SuperKeyHandler {
        boolean superDispatchKeyEvent(KeyEvent event);
    }
}
