package unnamed;

import android.app.Dialog;
import android.os.Bundle;

public class ThemedDialogFragment extends CompatDialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Builds a ThemedDialog from the fragment's context and current theme.
		return new ThemedDialog(getContext(), getTheme());
	}
}
