package unnamed;

/**
 * The answer to a confirm dialog: the user confirmed, or backed out.
 */
public interface MenuCallback {

    void onConfirm();

    void onCancel();
}
