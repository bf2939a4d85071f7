package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * An alert dialog whose body is a list of label/value rows under group headers.
 */
public class DialogBuilder extends AlertDialog {
    public final LinearLayout container;

    public DialogBuilder(Context context) {
        super(context);
        ScrollView scroll = new ScrollView(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        container.setPadding(pad, pad / 2, pad, 0);
        scroll.addView(container);
        setView(scroll);
    }

    /** Adds a bold header at index; divider adds space above it unless it is the first view. */
    public void addGroupHeader(String text, int index, boolean divider) {
        TextView header = new TextView(getContext());
        header.setText(text);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        if (divider && index > 0) {
            header.setPadding(0, header.getPaddingTop() + 12, 0, 0);
        }
        container.addView(header, index);
    }

    /** Adds a "label: value" row. */
    public void addRow(int labelRes, CharSequence value) {
        TextView row = new TextView(getContext());
        row.setText(getContext().getString(labelRes) + ": " + (value != null ? value : ""));
        row.setTextIsSelectable(true);
        container.addView(row);
    }

    public void addButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(which, text, listener);
    }
}
