package com.torvonex.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvonex.videoplayer.prr.R;

/**
 * The action view of the player menu's battery/clock item: a charging icon, shown while the device
 * is plugged in, followed by the battery level and the time. The screen writes both when the clock
 * ticks or the battery changes.
 */
public class BatteryClockActionView extends LinearLayout {
    public final ImageView chargeIcon;
    public final TextView clockText;

    public BatteryClockActionView(Context context) {
        this(context, null);
    }

    public BatteryClockActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);

        chargeIcon = new ImageView(context);
        chargeIcon.setImageResource(R.drawable.battery_charging);
        chargeIcon.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.rightMargin = padding / 2;
        addView(chargeIcon, iconParams);

        clockText = new TextView(context);
        clockText.setSingleLine(true);
        clockText.setTextColor(0xFFFFFFFF);
        clockText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(clockText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
