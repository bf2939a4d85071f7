package unnamed;

/**
 * Shows a message as a toast; TransferUtils.runOnMainThread posts it to the UI thread.
 */
public class MainThreadRunnable implements Runnable {
    public final String msg;

    public MainThreadRunnable(String msg) {
        this.msg = msg;
    }

    @Override
    public void run() {
        TransferUtils.showToast(AppContext.context, msg);
    }
}
