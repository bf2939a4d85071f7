/*
 * Listens to one animator and, only if it ends without being cancelled, passes the bar, menu view,
 * alignment mode and visibility flag captured at construction to BottomAppBar.a. The framework
 * calls onAnimationCancel before onAnimationEnd, so a cancelled run sets the flag first and the
 * call is skipped.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public class BottomAppBarAnimatorListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomAppBar;
    public final ActionMenuView menuView;
    public final int fabAlignmentMode;
    public final boolean fabVisible;
    /**
     * This flag is never reset, so once a run is cancelled this listener skips the call for any
     * later run it is attached to.
     */
    public boolean cancelled;
    public BottomAppBarAnimatorListener(final BottomAppBar bottomAppBar, final ActionMenuView menuView, final int fabAlignmentMode, final boolean fabVisible) {
        this.bottomAppBar = bottomAppBar;
        this.menuView = menuView;
        this.fabAlignmentMode = fabAlignmentMode;
        this.fabVisible = fabVisible;
    }
    @Override
    public void onAnimationCancel(final Animator animator) {
        this.cancelled = true;
    }
    @Override
    public void onAnimationEnd(final Animator animator) {
        if (!this.cancelled) {
            BottomAppBar.a(this.bottomAppBar, this.menuView, this.fabAlignmentMode, this.fabVisible);
        }
    }
}
