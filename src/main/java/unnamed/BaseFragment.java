/*
 * Base page for the app's fragment stack. onCreate creates a Handler that subclasses share, and
 * onCreateAnimation gives each page one fixed enter animation and one fixed exit animation,
 * whatever transition is asked for. onViewCreated makes the root view take every touch. Back
 * presses go through onBackPressed to popFragment, which removes the top fragment when the page is
 * attached; subclasses override popFragment to confirm or to go somewhere else first.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment implements View.OnTouchListener {

    public boolean animating;
    public View rootView;
    public Handler handler;

    /**
     * Does nothing once the fragment is detached, because getActivity then returns null.
     */
    public void popFragment() {
        if (getActivity() != null) {
            TransferUtils.popTopFragment((Activity) getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The Handler is null until onCreate runs, and it is bound to the looper of the thread
        // that runs onCreate.
        handler = new Handler();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // transit and nextAnim are ignored, so every page animates the same way in every
        // transition.
        if (enter) {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_in_anim);
        }  else {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_out_anim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Back on this page: closes it. Pages with work running override this to ask first.
     */
    public void onBackPressed() {
        popFragment();
    }

    public void resetState() {

    }

    /**
     * Brings the page up to date with data that changed while it was shown elsewhere.
     */
    public void refresh() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses that override onViewCreated must call super, or touches on their empty areas
        // will reach the views beneath.
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root view, so taps on empty parts of this
        // page never fall through to fragments stacked below it.
        return true;
    }
}
