package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text with an icon above it, the icon drawn at drawableWidth x drawableHeight (the radar's
 * receiver buttons).
 */
public class ImageTextButton extends AppCompatTextView {

    public int drawableWidth;
    public int drawableHeight;

    public ImageTextButton(Context context) {
        this(context, null);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableTop(Drawable drawable) {
        if (drawable != null) {
            int width = drawableWidth > 0 ? drawableWidth : drawable.getIntrinsicWidth();
            int height = drawableHeight > 0 ? drawableHeight : drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, width, height);
        }
        setCompoundDrawables(null, drawable, null, null);
    }
}
