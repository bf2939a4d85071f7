/*
 * A ListItem that also carries a Bitmap; the other three arguments pass unchanged to ListItem.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapFileInfo extends ListItem {
    public Bitmap bitmap;

    public BitmapFileInfo(Bitmap bitmap, String str, long j, int i) {
        super(str, j, i);
        this.bitmap = bitmap;
    }
}
