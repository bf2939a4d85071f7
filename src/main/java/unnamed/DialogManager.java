package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs an activity has open. Callers add a dialog to {@link #dialogs} and report it with
 * {@link #onDialogAdded}; as the dialogs' dismiss listener it drops them again and tells its
 * listeners, and {@link #dismissAll} closes what is left when the activity goes.
 */
public class DialogManager implements DialogInterface.OnDismissListener {

    /** Told when a dialog is registered with, or dismissed from, a manager. */
    public interface Listener {
        default void onDialogRegistered(DialogManager manager, DialogInterface dialog) {
        }

        default void onDialogDismissed(DialogManager manager, DialogInterface dialog) {
        }
    }

    public final List<DialogInterface> dialogs = new ArrayList<>();

    /** Created by the first listener that joins. */
    public List<Listener> listeners;

    /** The manager of the activity behind the context, or null when it has none. */
    public static DialogManager from(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof DialogPresenter) {
                return ((DialogPresenter) context).getDialogManager();
            }
            if (context instanceof Activity) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void onDialogAdded(DialogInterface dialog) {
        if (listeners != null) {
            for (Listener l : new ArrayList<>(listeners)) {
                l.onDialogRegistered(this, dialog);
            }
        }
    }

    public void onDialogDismissed(DialogInterface dialog) {
        if (listeners != null) {
            for (Listener l : new ArrayList<>(listeners)) {
                l.onDialogDismissed(this, dialog);
            }
        }
    }

    /** Tells the listeners dialog is gone; for callers that took it off the list themselves. */
    public void dispatchDismiss(DialogInterface dialog) {
        onDialogDismissed(dialog);
    }

    /** What is left open once a dialog went: the number of dialogs still registered. */
    public int getResult() {
        return dialogs.size();
    }

    /** The first registered dialog of type, null when none is open. */
    public <T> T find(Class<T> type) {
        for (DialogInterface dialog : dialogs) {
            if (type.isInstance(dialog)) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    public boolean contains(Class<?> type) {
        return find(type) != null;
    }

    /** The number of dialogs registered and not yet dismissed. */
    public int getShownDialogCount() {
        return dialogs.size();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialogs.remove(dialog)) {
            onDialogDismissed(dialog);
        }
    }

    /** True when a dialog registered after the given one is still open over it. */
    public boolean isCovered(DialogInterface dialog) {
        int index = dialogs.indexOf(dialog);
        return index >= 0 && index < dialogs.size() - 1;
    }

    /** Dismisses every registered dialog; each one leaves the list through onDismiss right away. */
    public void dismissAll() {
        for (DialogInterface dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
            onDismiss(dialog);
        }
        dialogs.clear();
    }
}
