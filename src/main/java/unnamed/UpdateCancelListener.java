/*
 * Handles a dialog button click by sending a cancel event, together with the latest version from
 * the shared update state, to a result callback.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Reports the user cancelling the update dialog.
 */
public class UpdateCancelListener implements DialogInterface.OnClickListener {

    public final ResultCallback listener;
    public final UpdateState updateState;

    public UpdateCancelListener(UpdateState state, ResultCallback listener) {
        this.updateState = state;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing is sent when the callback or its target is null. The version is read when the
        // click happens, not when the listener is built.
        if (listener != null) {
            final int latestVersion = updateState.latestVersion;
            if (listener.target != null) {
                listener.deliver(new EventMessage("cancelUpdated", AnalyticsConstants.DEFAULT), latestVersion);
            }
        }
    }
}
