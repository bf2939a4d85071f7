package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Options of a saved server (argument key_entry): edit it (broadcast 19) or remove it (broadcast
 * 16, which asks for confirmation).
 */
public class ServerEditDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RemoteEntry entry = (RemoteEntry) requireArguments().getSerializable("key_entry");
        String[] items = {getString(StringResources.smb_edit), getString(StringResources.smb_remove)};
        return new AlertDialog.Builder(requireContext())
                .setTitle(entry.name)
                .setItems(items, (dialog, which) ->
                        ServerBroadcasts.send(getActivity(), which == 0 ? 19 : 16, entry, ""))
                .create();
    }
}
