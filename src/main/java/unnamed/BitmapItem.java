/*
 * Gives BitmapFileInfo a concrete subclass that passes all four constructor values straight
 * through.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapItem extends BitmapFileInfo
{
	public BitmapItem(Bitmap thumb, String name, long size, int itemType)
	{
        super(thumb, name, size, itemType);
	}
}
