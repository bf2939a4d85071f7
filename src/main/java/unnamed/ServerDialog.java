package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torvonex.videoplayer.prr.R;

/**
 * The server form: name, host, share path, domain, user, password or anonymous. Arguments: key_type
 * 13 (add) or 14 (edit key_entry), key_msg (an error to show above the fields). "Connect" sends the
 * entry back as an "intent_server" broadcast of the same type.
 */
public class ServerDialog extends DialogFragment {
    public EditText nameEdit, hostEdit, shareEdit, domainEdit, userEdit, passwordEdit;
    public CheckBox anonymousBox;
    public RemoteEntry entry;
    public int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        entry = (RemoteEntry) args.getSerializable("key_entry");
        type = args.getInt("key_type", 13);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_smb_server, container, false);
        TextView title = view.findViewById(ViewIds.smb_dialog_title);
        title.setText(type == 14 ? StringResources.smb_edit_server : StringResources.smb_add_new_server);
        TextView error = view.findViewById(ViewIds.smb_error_msg);
        String msg = requireArguments().getString("key_msg");
        error.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        error.setText(msg);

        nameEdit = view.findViewById(ViewIds.smb_server_name_edit);
        hostEdit = view.findViewById(ViewIds.smb_server_host_edit);
        shareEdit = view.findViewById(ViewIds.smb_server_share_edit);
        domainEdit = view.findViewById(ViewIds.smb_server_domain_edit);
        userEdit = view.findViewById(ViewIds.smb_server_username_edit);
        passwordEdit = view.findViewById(ViewIds.smb_server_password_edit);
        anonymousBox = view.findViewById(ViewIds.smb_connect_anonymously);
        anonymousBox.setOnCheckedChangeListener((button, checked) -> {
            userEdit.setEnabled(!checked);
            passwordEdit.setEnabled(!checked);
            domainEdit.setEnabled(!checked);
        });
        if (entry != null) {
            nameEdit.setText(entry.name);
            hostEdit.setText(entry.host);
            shareEdit.setText(entry.sharePath);
            domainEdit.setText(entry.domain);
            userEdit.setText(entry.username);
            passwordEdit.setText(entry.password);
            anonymousBox.setChecked(entry.authType == 1);
        }
        view.findViewById(ViewIds.smb_server_connect).setOnClickListener(v -> connect());
        view.findViewById(ViewIds.smb_server_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(type == 14 ? StringResources.smb_edit_server : StringResources.smb_add_new_server);
        return dialog;
    }

    /** Sends the filled-in server; an empty host is refused. */
    public void connect() {
        RemoteEntry result = new RemoteEntry();
        if (entry != null) {
            result.id = entry.id;
        }
        result.name = nameEdit.getText().toString();
        result.host = hostEdit.getText().toString();
        result.sharePath = shareEdit.getText().toString();
        result.domain = domainEdit.getText().toString();
        result.username = userEdit.getText().toString();
        result.password = passwordEdit.getText().toString();
        result.authType = anonymousBox.isChecked() ? 1 : 0;
        if (TextUtils.isEmpty(RemoteEntry.trim(result.host))) {
            hostEdit.setError(getString(StringResources.smb_server_host));
            return;
        }
        ServerBroadcasts.send(getActivity(), type, result, null);
        dismiss();
    }
}
