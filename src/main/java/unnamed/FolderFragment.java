package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * The private folder's screen host. It shows one child at a time: the PIN set-up when no private
 * user exists, the PIN check while locked, the file list once unlocked, or the change-e-mail
 * screen. The children reach it as their PinPresenter.
 */
public class FolderFragment extends Fragment implements PinPresenter, InputStateListener {
    /** True between a verified PIN and the host activity leaving the foreground. */
    public static boolean unlocked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_private_folder_host, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            reload(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning to a relocked folder asks for the PIN again.
        if (getChildFragmentManager().findFragmentById(ViewIds.sub_fragment_container) != null) {
            reload(false);
        }
    }

    /**
     * Shows the child that matches the current state. With force the child is created anew even
     * if one of the right kind is showing (new arguments, such as files to lock).
     */
    public void reload(boolean force) {
        if (!isAdded()) {
            return;
        }
        String tag;
        if (!AppUtils.hasPrivateUser()) {
            tag = "tag_setup";
        } else if (!unlocked) {
            tag = "tag_verify";
        } else {
            tag = "tag_list";
        }
        FragmentManager fm = getChildFragmentManager();
        Fragment current = fm.findFragmentById(ViewIds.sub_fragment_container);
        if (!force && current != null && tag.equals(current.getTag())) {
            return;
        }
        Fragment fragment;
        if ("tag_setup".equals(tag)) {
            fragment = new PrivateFolderSetupFragment();
        } else if ("tag_verify".equals(tag)) {
            fragment = new PrivateFolderVerifyFragment();
        } else {
            fragment = new PrivateFolderFragment();
            // The list locks the files it was opened with.
            fragment.setArguments(getArguments());
            // The files asked for are locked once; a later reload must not lock them again.
            setArguments(null);
        }
        show(fragment, tag);
    }

    public final void show(Fragment fragment, String tag) {
        getChildFragmentManager().beginTransaction()
                .replace(ViewIds.sub_fragment_container, fragment, tag)
                .commitAllowingStateLoss();
    }

    @Override
    public void setMode(int mode) {
        updateTitle(mode);
    }

    @Override
    public void updateTitle(int resId) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setTitle(resId == -1 ? "" : getString(resId));
        }
    }

    @Override
    public void onPinVerified() {
        unlocked = true;
        AppContext.verified = true;
        reload(true);
        // The files asked for are locked once; a later reload must not lock them again.
        setArguments(null);
    }

    @Override
    public void changeEmail() {
        show(new ChangeEmailFragment(), "tag_change_email");
    }

    @Override
    public void onBackRequested() {
        reload(true);
    }

    @Override
    public void onDone() {
        reload(true);
    }

    @Override
    public boolean handleBackPressed() {
        Fragment current = getChildFragmentManager().findFragmentById(ViewIds.sub_fragment_container);
        return current instanceof InputStateListener && ((InputStateListener) current).handleBackPressed();
    }
}
