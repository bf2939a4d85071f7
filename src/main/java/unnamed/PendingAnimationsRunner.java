/*
 * Runs one batch of change animations collected by ChangeAnimator. For each ChangeInfo, the old
 * item view slides by the from-to offset and fades out. The new item view slides back to zero
 * translation and fades in. Each holder is added to the animator's changeAnimations before its
 * animation starts, and a listener object receives its callbacks. Once every animation in the
 * batch has started, the batch list is emptied and removed from the animator's changesList.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

public class PendingAnimationsRunner implements Runnable {
    public final ChangeAnimator animator;
    /**
     * Raw list of ChangeInfo; the same list object is looked up in changesList at the end.
     */
    public final ArrayList pendingChanges;

    public PendingAnimationsRunner(ChangeAnimator changeAnimator, ArrayList arrayList) {
        this.animator = changeAnimator;
        this.pendingChanges = arrayList;
    }

    public void run() {
        Iterator it = this.pendingChanges.iterator();
        while (it.hasNext()) {
            ChangeAnimator changeAnimator = this.animator;
            ChangeAnimator.ChangeInfo changeInfo = (ChangeAnimator.ChangeInfo) it.next();
            // A null animator reaches "throw null", which raises a NullPointerException on the
            // first item.
            if (changeAnimator != null) {
                View view = null;
                RecyclerView.ViewHolder oldHolder = changeInfo.oldHolder;
                View view2 = oldHolder == null ? null : oldHolder.itemView;
                RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
                if (newHolder != null) {
                    view = newHolder.itemView;
                }
                if (view2 != null) {
                    // Uses the animator's shared changeDuration for both halves of the change.
                    ViewPropertyAnimator duration = view2.animate().setDuration(changeAnimator.changeDuration);
                    // Recorded as running before the animation starts.
                    changeAnimator.changeAnimations.add(changeInfo.oldHolder);
                    // Moves by the difference: fromX 0 and toX 120 give translationX 120, with y
                    // the same.
                    duration.translationX((float) (changeInfo.toX - changeInfo.fromX));
                    duration.translationY((float) (changeInfo.toY - changeInfo.fromY));
                    duration.alpha(0.0f).setListener(new ChangeAnimatorListener(changeAnimator, changeInfo, duration, view2)).start();
                }
                if (view != null) {
                    ViewPropertyAnimator animate = view.animate();
                    changeAnimator.changeAnimations.add(changeInfo.newHolder);
                    // Returns the new view from its placed offset to its laid-out position at full
                    // opacity.
                    animate.translationX(0.0f).translationY(0.0f).setDuration(changeAnimator.changeDuration).alpha(1.0f).setListener(new ChangeFadeListener(changeAnimator, changeInfo, animate, view)).start();
                }
            } else {
                throw null;
            }
        }
        // Runs only after the whole batch is started, so no ChangeInfo is skipped.
        this.pendingChanges.clear();
        this.animator.changesList.remove(this.pendingChanges);
    }
}
