package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The clear button of a text field in a container (AppUtils.attachView, the title field of the
 * subtitle title search): the button shows while the field holds text and empties the field when
 * clicked; the listener, if any, hears the click after.
 */
public class BannerView implements TextWatcher, View.OnClickListener {
    public final ViewGroup containerView;
    public final TextView textView;
    public final ImageView imageView;
    public final View.OnClickListener listener;

    public BannerView(ViewGroup containerView, TextView textView, ImageView imageView, View.OnClickListener listener) {
        this.containerView = containerView;
        this.textView = textView;
        this.imageView = imageView;
        this.listener = listener;
        if (textView != null && imageView != null) {
            textView.addTextChangedListener(this);
            imageView.setOnClickListener(this);
            afterTextChanged(textView.getEditableText());
        }
    }

    @Override
    public void onClick(View v) {
        textView.setText(null);
        textView.requestFocus();
        if (listener != null) {
            listener.onClick(v);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        imageView.setVisibility(textView.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
