package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * A four-digit PIN screen with its presenter: the parent fragment when it is a PinPresenter (the
 * private folder), else one that passes titles and success on to listener (the verify activity).
 */
public abstract class NumberInputFragment extends BaseEmailFragment {
    public VerifyListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof PinPresenter) {
            presenter = (PinPresenter) parent;
        } else if (presenter == null) {
            presenter = new ListenerPresenter();
        }
    }

    /** Forwards the presenter calls to the fragment's VerifyListener. */
    public class ListenerPresenter implements PinPresenter {
        @Override
        public void setMode(int mode) {
            updateTitle(mode);
        }

        @Override
        public void updateTitle(int resId) {
            if (listener != null) {
                listener.onTitleChanged(resId);
            }
        }

        @Override
        public void onPinVerified() {
            if (listener != null) {
                listener.onVerified();
            }
        }

        @Override
        public void changeEmail() {
        }

        @Override
        public void onBackRequested() {
        }

        @Override
        public void onDone() {
        }
    }
}
