package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Hosts PrivateFolderAddFragment pages in its child container: the directory list first, one page
 * per opened directory on the back stack.
 */
public abstract class NavigationFragment extends Fragment implements NavigationCallback {
    /** The view id of the container the pages go in. */
    public abstract int getContainerId();

    public final void showPage(String path, boolean addToBackStack) {
        PrivateFolderAddFragment page = new PrivateFolderAddFragment();
        if (path != null) {
            Bundle args = new Bundle();
            args.putString("key_dir_path", path);
            page.setArguments(args);
        }
        page.callback = this;
        FragmentManager fm = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction().replace(getContainerId(), page);
        if (addToBackStack) {
            ft.addToBackStack(path);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void openDirectory(String path) {
        showPage(path, true);
    }

    @Override
    public boolean onBackPressed() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Pages restored by the framework get their navigation back.
        if (childFragment instanceof PrivateFolderAddFragment) {
            ((PrivateFolderAddFragment) childFragment).callback = this;
        }
    }
}
