package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * A dialog that asks the user to wait, with a message; progressStyle 0 shows a spinner, 1 a bar.
 */
public class WaitDialog extends LoadingDialog {
    public int progressStyle;

    public WaitDialog(Context context) {
        super(context);
    }

    public void setMessage(CharSequence message) {
        setProgressMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        indeterminate = progressStyle == 0;
        super.onCreate(savedInstanceState);
    }
}
