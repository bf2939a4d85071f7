package unnamed;

/**
 * The answers of the leave-transfer dialogs: stop the transfer, or quit the page.
 */
public interface TransferDialogListener {

    void onStopTransfer();

    void onQuitPage();
}
