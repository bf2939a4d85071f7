package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks to confirm a change to a saved server (argument key_entry); on "remove" it sends the
 * argument key_type (15, remove) as the "intent_server" broadcast.
 */
public class AddServerDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RemoteEntry entry = (RemoteEntry) requireArguments().getSerializable("key_entry");
        final int type = requireArguments().getInt("key_type", 15);
        return new AlertDialog.Builder(requireContext())
                .setTitle(StringResources.smb_remove_server)
                .setMessage(getString(StringResources.smb_remove_content, entry.name))
                .setPositiveButton(StringResources.smb_remove, (dialog, which) ->
                        ServerBroadcasts.send(getActivity(), type, entry, null))
                .setNegativeButton(StringResources.smb_cancel, null)
                .create();
    }
}
