/*
 * Sends both item clicks and item actions, whatever the position or checked state, to
 * updateSelection with the held fragment and the item.
 */
package unnamed;

public class ValueSinkAdapter implements ItemClickListener{
	public final ChooseFolderFragment delegate;

	public ValueSinkAdapter(ChooseFolderFragment delegate) {

		this.delegate = delegate;
	}

	@Override
	public void onItemClick(Object item, int position) {
		ChooseFolderFragment.updateSelection(delegate, item);

	}

	@Override
	public void onItemAction(Object item, int position, boolean checked) {
		ChooseFolderFragment.updateSelection(delegate, item);

	}
}
