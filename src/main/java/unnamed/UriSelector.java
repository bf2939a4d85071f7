package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks the user for an address to open (http, https, smb, file …) in a dialog shown at once; a
 * non-empty answer goes to onUriSelected.
 */
public abstract class UriSelector implements DialogInterface.OnClickListener {
    public final EditText input;
    public final AlertDialog dialog;

    public UriSelector(Activity activity) {
        input = new EditText(activity);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        input.setHint(StringResources.open_url_example);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(StringResources.open_url)
                .setView(input)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOwnerActivity(activity);
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        String text = input.getText().toString().trim();
        if (which == DialogInterface.BUTTON_POSITIVE && text.length() > 0) {
            onUriSelected(Uri.parse(text));
        }
    }

    public abstract void onUriSelected(Uri uri);
}
