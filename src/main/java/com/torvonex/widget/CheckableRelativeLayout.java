package com.torvonex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can be checked, showing the checked drawable state, and tells its
 * listener when the state changes.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    /** Told when the view's checked state changes. */
    public interface OnViewCheckedListener {
        void onViewChecked(View view, boolean checked);
    }

    private static final int[] CHECKED_STATE = { android.R.attr.state_checked };

    public boolean checked;
    public OnViewCheckedListener onViewCheckedListener;

    public CheckableRelativeLayout(Context context) {
        super(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnViewCheckedListener(OnViewCheckedListener listener) {
        this.onViewCheckedListener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            if (onViewCheckedListener != null) {
                onViewCheckedListener.onViewChecked(this, checked);
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
