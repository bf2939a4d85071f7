package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Ad banner over a container, its text and its image. Ads are not served in this build, so the
 * banner stays empty and its container is hidden; a click on it goes to the listener, if any.
 */
public class BannerView {
    public final ViewGroup containerView;
    public final TextView textView;
    public final ImageView imageView;

    public BannerView(ViewGroup containerView, TextView textView, ImageView imageView, View.OnClickListener listener) {
        this.containerView = containerView;
        this.textView = textView;
        this.imageView = imageView;
        if (textView != null) {
            textView.setText(null);
        }
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
        if (containerView != null) {
            containerView.setOnClickListener(listener);
            containerView.setVisibility(View.GONE);
        }
    }
}
