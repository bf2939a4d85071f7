package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A server could not be opened (arguments key_entry, key_msg): "edit" reopens the server form
 * (broadcast 19), "cancel" leaves the level (broadcast 20).
 */
public class ConnectErrorDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RemoteEntry entry = (RemoteEntry) requireArguments().getSerializable("key_entry");
        final String msg = requireArguments().getString("key_msg");
        return new AlertDialog.Builder(requireContext())
                .setTitle(StringResources.smb_error_title)
                .setMessage(msg)
                .setPositiveButton(StringResources.smb_edit, (dialog, which) ->
                        ServerBroadcasts.send(getActivity(), 19, toServer(entry), msg))
                .setNegativeButton(StringResources.smb_cancel, (dialog, which) ->
                        ServerBroadcasts.send(getActivity(), 20, null, null))
                .create();
    }

    /** The saved server behind entry, with its id, so an edit replaces it. */
    public static RemoteEntry toServer(RemoteEntry entry) {
        if (entry == null) {
            return null;
        }
        RemoteEntry server = new RemoteEntry();
        server.update(entry);
        server.id = entry.id;
        if (entry instanceof SmbEntry) {
            server.name = ((SmbEntry) entry).displayName;
        }
        return server;
    }
}
