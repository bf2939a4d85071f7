/*
 * A BaseCallback that keeps the transfer fragment it was created for in source.
 */
package unnamed;

public class ItemWrapper extends BaseCallback
{
    public final BaseTransferFragment source;

    public ItemWrapper(BaseTransferFragment fragment)
    {
        source = fragment;
    }
}
