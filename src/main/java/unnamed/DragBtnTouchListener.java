package unnamed;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;

/**
 * The drag button of layout 0: follows the finger up or down by at most dragDistance, fading the
 * text of the other side; released past half the distance it starts sending (up) or receiving
 * (down), and it always springs back.
 */
public class DragBtnTouchListener implements View.OnTouchListener {

    public final ActionActivity activity;

    public DragBtnTouchListener(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.touchStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float offset = event.getRawY() - activity.touchStartY;
                int limit = ActionActivity.dragDistance;
                offset = Math.max(-limit, Math.min(limit, offset));
                view.setTranslationY(offset);
                int fade = limit == 0 ? 255 : (int) (255 * (1 - Math.abs(offset) / limit));
                if (offset < 0) {
                    activity.downAlpha = fade;
                    activity.upAlpha = 255;
                } else {
                    activity.upAlpha = fade;
                    activity.downAlpha = 255;
                }
                activity.dragUpText.setTextColor(Color.argb(activity.upAlpha, 255, 255, 255));
                activity.receiveText.setTextColor(Color.argb(activity.downAlpha, 255, 255, 255));
                activity.dragText.setTextColor(Color.argb(activity.downAlpha, 255, 255, 255));
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float offset = view.getTranslationY();
                view.setTranslationY(0);
                activity.updateTextColors();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (offset <= -ActionActivity.dragDistance / 2f) {
                        ActionActivity.startSend(activity);
                    } else if (offset >= ActionActivity.dragDistance / 2f) {
                        ActionActivity.startReceive(activity);
                    }
                }
                break;
            }
        }
        return true;
    }
}
