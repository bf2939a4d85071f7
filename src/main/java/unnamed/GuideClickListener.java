package unnamed;

import android.view.View;

import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;

/**
 * Tap on the first-run drag guide: hides the guide and its hand, stops the hand animation,
 * remembers that the guide was seen and shows the settings bubble next.
 */
public class GuideClickListener implements View.OnClickListener {

    public final ActionActivity activity;
    public final View guide;
    public final View handGesture;
    public final View guideDrag;

    public GuideClickListener(ActionActivity activity, View guide, View handGesture, View guideDrag) {
        this.activity = activity;
        this.guide = guide;
        this.handGesture = handGesture;
        this.guideDrag = guideDrag;
    }

    @Override
    public void onClick(View v) {
        guide.setVisibility(View.GONE);
        handGesture.setVisibility(View.GONE);
        guideDrag.setVisibility(View.GONE);
        if (activity.handAnimator != null) {
            activity.handAnimator.cancel();
        }
        activity.getSharedPreferences("transpot_share_pref", 0).edit().putBoolean("guide_show", true).apply();
        if (activity.settingPanel != null) {
            activity.settingPanel.settingBubbleLayout.setVisibility(View.VISIBLE);
        }
    }
}
