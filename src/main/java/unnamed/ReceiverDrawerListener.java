/*
 * Holds a ReceiverDrawPresenter for use as a ReceiverDrawLayout callback and declares no methods
 * of its own.
 */
package unnamed;

import com.torvonex.videoplayer.mxtransfer.ui.view.ReceiverDrawLayout;

public class ReceiverDrawerListener implements ReceiverDrawLayout.Callback {

    public final ReceiverDrawPresenter presenter;

    public ReceiverDrawerListener(ReceiverDrawPresenter presenter) {
        this.presenter = presenter;
    }

}
