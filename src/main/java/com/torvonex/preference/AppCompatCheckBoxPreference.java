/*
 * Adds separate summaries for the checked and unchecked states to the two-state preference. The
 * constructors read summaryOn, summaryOff and disableDependentsState from XML styles into
 * inherited fields. Each bind copies the checked state into the row's checkable widget and picks
 * the summary text: the text for the current state first, then the general summary. The summary
 * view is hidden when neither text is present.
 */
package com.torvonex.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.torvonex.videoplayer.prr.R;

/** Check box preference that can show a separate summary for the checked and unchecked state. */
public class AppCompatCheckBoxPreference extends AppCompatTwoStatePreference {

    public AppCompatCheckBoxPreference(Context context, AttributeSet attrs) {
        // Inflation from XML uses the platform check box preference style as the default style
        // attribute.
        this(context, attrs, android.R.attr.checkBoxPreferenceStyle);
    }

    public AppCompatCheckBoxPreference(Context context) {
        this(context, (AttributeSet)null);
    }

    public AppCompatCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The three-argument path has no default style resource, so it passes 0 for defStyleRes.
        readCheckBoxAttributes(context, attrs, defStyle, 0);
    }

    public AppCompatCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                                                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readCheckBoxAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void readCheckBoxAttributes(Context context, AttributeSet attrs, int defStyleAttr,
                                                                     int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(
            attrs, R.styleable.AppCompatCheckBoxPreference, defStyleAttr, defStyleRes);
        summaryOn = a.getString(R.styleable.AppCompatCheckBoxPreference_android_summaryOn);
        // The change notification fires only when the text just read belongs to the current state,
        // because only that text is visible after a rebind.
        if (checked)
            notifyChanged();
        summaryOff = a.getString(R.styleable.AppCompatCheckBoxPreference_android_summaryOff);
        if (! checked)
            notifyChanged();
        // Without the attribute the flag is false.
        disableDependentsState = a.getBoolean(R.styleable.AppCompatCheckBoxPreference_android_disableDependentsState, false);
        a.recycle();
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        View checkboxView = view.findViewById(android.R.id.checkbox);
        // The state is pushed only into a view that implements Checkable; layouts without the
        // platform checkbox id are left alone.
        if (checkboxView != null && checkboxView instanceof Checkable) {
            ((Checkable) checkboxView).setChecked(this.checked);
        }

        // Apply I/F for summary
        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        if (summaryView != null) {
            // Use corresponding summary if currently checked or unchecked
            boolean summaryUseless = true;
            // With checked true and summaryOn empty, neither branch applies, because the else
            // branch needs an unchecked state. The code then falls back to getSummary(), and if
            // that is empty too the view is hidden.
            if (checked && !TextUtils.isEmpty(summaryOn)) {
                summaryView.setText(summaryOn);
                summaryUseless = false;
            }
            else if (! checked && ! TextUtils.isEmpty(summaryOff)) {
                summaryView.setText(summaryOff);
                summaryUseless = false;
            }
            // If summary was not used evaluate standard
            if (summaryUseless) {
                CharSequence sum = getSummary();
                if (! TextUtils.isEmpty(sum)) {
                    summaryView.setText(sum);
                    summaryUseless = false;
                }
            }
            // Adjust visibility
            int newVisibility = summaryUseless ? View.GONE : View.VISIBLE;
            // Visibility is changed only when it differs from the view's current value.
            if (newVisibility != summaryView.getVisibility())
                summaryView.setVisibility(newVisibility);
        }
    }
}
