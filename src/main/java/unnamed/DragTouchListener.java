/*
 * Lets the user drag a view vertically between topView and bottomView, keeping all drag state in
 * fields of the ActionActivity. ACTION_DOWN records the press position and the layout's bounds.
 * Each ACTION_MOVE shifts the view by the finger's movement while it stays clear of the target
 * views, and grows the radius of the target view the drag heads toward. ACTION_UP puts the view
 * back into the recorded bounds and, after a drag of more than 6 px, starts the top view's
 * animation for an upward drag or, after a permission check, the bottom view's. ACTION_DOWN must
 * come first, because ACTION_MOVE and ACTION_UP read the values it stores.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;
import com.torvonex.videoplayer.mxtransfer.ui.view.TargetUserView;

public class DragTouchListener implements View.OnTouchListener{

    public final ActionActivity activity;
    public final LinearLayout layout;
    public final TargetUserView topView;
    public final int threshold;
    public final TargetUserView bottomView;

    public DragTouchListener(ActionActivity activity,
                             LinearLayout layout,
                             TargetUserView topView,
                             int threshold,
                             TargetUserView bottomView){
        this.activity = activity;
        this.layout = layout;
        this.topView = topView;
        this.threshold = threshold;
        this.bottomView = bottomView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // delt is the movement since the previous event, not since the press, because
                // touchStartY is moved to the current Y on every move; going from 500 to 490 gives
                // -10.
                float delt = motionEvent.getRawY() - activity.touchStartY;
                activity.touchStartY = (int) motionEvent.getRawY();

                int top = view.getTop();
                int bot = view.getBottom();
                // The proposed bounds are written to the spare fields before the room check, so
                // they change even when the move is refused.
                activity.spareH = view.getLeft();
                activity.spareI = top + (int)delt;
                activity.spareJ = view.getRight();
                activity.spareK = bot + (int)delt;

                // Move only while there is room left in the direction of the drag.
                if (((top > topView.getTop() + threshold) || !(delt < 0))
                        && ((bot < bottomView.getBottom() - threshold) || !(delt > 0))) {
                    view.layout(activity.spareH, activity.spareI, activity.spareJ, activity.spareK);
                    view.postInvalidate();
                }
                // spareL holds the view's top at press time and top is the top before this move; a
                // view now 30 px above its start resets bottomView and updates topView with 30.
                if (top < activity.spareL) {
                    bottomView.resetRadius();
                    topView.updateRadius(activity.spareL - top);
                } else if (top > activity.spareL) {
                    topView.resetRadius();
                    bottomView.updateRadius(top - activity.spareL);
                } else {
                    bottomView.resetRadius();
                    topView.resetRadius();
                }
                break;

            // The press Y is stored twice: touchStartY follows the finger during the drag, while
            // retryCount keeps the press position for the release test.
            case MotionEvent.ACTION_DOWN:
                activity.touchStartY = motionEvent.getRawY();
                activity.retryCount = (int) activity.touchStartY;
                // The view is laid out into the layout's bounds on release, so they are saved
                // here, at the press.
                activity.sendCount = layout.getLeft();
                activity.receiveCount = layout.getBottom();
                activity.dragCount = layout.getTop();
                activity.dragOffset = layout.getRight();
                activity.spareL = view.getTop();

                break;
            case MotionEvent.ACTION_UP:
                view.layout(activity.sendCount, activity.dragCount, activity.dragOffset, activity.receiveCount);
                view.postInvalidate();
                // touchStartY now holds the Y of the last move; within 6 px of the press nothing
                // starts; a press at 500 that ends at 480 animates topView, and one that ends at
                // 520 goes through the permission check first.
                if(Math.abs(activity.touchStartY - (float)activity.retryCount ) > 6){
                    if(activity.touchStartY < (float)activity.retryCount){
                        topView.startAnimation();
                    }
                    else{
                        // The bottom animation starts only from the first Runnable given to
                        // checkSavePathPermission; the second one resets the bottom view's radius.
                        ActionActivity.checkSavePathPermission(activity, new Runnable() {
                            @Override
                            public void run() {
                                bottomView.startAnimation();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                bottomView.resetRadius();
                            }
                        });
                    }
                }
                activity.forceShow = false;
        }
        // Returning true consumes every event, including ones the switch ignores, so the view
        // keeps receiving the rest of the gesture.
        return true;
    }
}
