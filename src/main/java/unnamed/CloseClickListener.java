package unnamed;

import android.view.View;

/**
 * The QR-code page's close button: closes the page.
 */
public class CloseClickListener implements View.OnClickListener {
    public final QrCodeFragment fragment;

    public CloseClickListener(QrCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popFragment();
    }
}
