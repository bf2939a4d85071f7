/*
 * Adds nothing to BaseListAdapter; it only forwards the click listener to the parent constructor.
 */
package unnamed;

public class CallbackAdapter extends BaseListAdapter {

    public CallbackAdapter(ItemClickListener downloadContext) {
        super(downloadContext);
    }

}
