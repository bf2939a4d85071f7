package unnamed;

/**
 * Clicks and check changes update the selection the same way; position and checked are ignored.
 */
public class ValueSinkAdapter implements DownloadContext{
	public final ChooseFolderFragment delegate;

	public ValueSinkAdapter(ChooseFolderFragment delegate) {

		this.delegate = delegate;
	}

	@Override
	public void onItemClick(Object item, int position) {
		ChooseFolderFragment.updateSelection(delegate, item);

	}

	@Override
	public void onItemCheckedChanged(Object item, int position, boolean checked) {
		ChooseFolderFragment.updateSelection(delegate, item);

	}
}
