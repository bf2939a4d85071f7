/*
 * Supplies fragments as pages of a ViewPager. The pager's add, attach and detach calls are batched
 * into one transaction that opens during an update and is committed in finishUpdate. Fragments are
 * found again by a tag built from the container id and position, so a detached page is reattached
 * rather than recreated, and getItem is called only for positions with no tagged fragment. Only
 * the primary page has its menu and user-visible hint turned on.
 */
package unnamed;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Pager adapter whose pages are {@link Fragment}s, tagged by the container id and the position.
 **/
public abstract class TabFragmentPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
  public final FragmentManager fragmentManager;
  /**
   * Opened by the first instantiateItem or destroyItem of an update, then committed and cleared in
   * finishUpdate.
   */
  public FragmentTransaction currentTransaction = null;
  public Fragment currentFragment = null;

  public TabFragmentPagerAdapter(FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
  }

  /**
   * Return the {@link Fragment} associated with an item position.
   *
   * @param position position of a fragment in this adapter.
   */
  public abstract Fragment getItem(int position);

  /** Commits the pending transaction, if any. */
  @Override
  public void finishUpdate(ViewGroup container) {
    if (currentTransaction != null) {
      // Commits synchronously and allows state loss, so the pages exist as soon as the call
      // returns.
      currentTransaction.commitNowAllowingStateLoss();
      currentTransaction = null;
    }
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    if (currentTransaction == null) {
      currentTransaction = fragmentManager.beginTransaction();
    }

    // The position serves as the item id, so a page at a new position gets a new tag.
    final long itemId = position;
    // Do we already have this fragment?
    String name = makeFragmentName(container.getId(), itemId);
    Fragment fragment = fragmentManager.findFragmentByTag(name);
    if (fragment != null) {
      currentTransaction.attach(fragment);
    } else {
      fragment = getItem(position);
      currentTransaction.add(container.getId(), fragment,
              makeFragmentName(container.getId(), itemId));
    }
    // Pages other than the primary one start with menu and hint off; setPrimaryItem turns them on.
    if (fragment != currentFragment) {
      fragment.setMenuVisibility(false);
      fragment.setUserVisibleHint(false);
    }

    return fragment;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    if (currentTransaction == null) {
      currentTransaction = fragmentManager.beginTransaction();
    }
    // Detaching, rather than removing, keeps the fragment in the manager under its tag for reuse.
    currentTransaction.detach((Fragment) object);
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    Fragment fragment = (Fragment) object;
    if (fragment != currentFragment) {
      if (currentFragment != null) {
        currentFragment.setMenuVisibility(false);
        currentFragment.setUserVisibleHint(false);
      }
      fragment.setMenuVisibility(true);
      fragment.setUserVisibleHint(true);
      currentFragment = fragment;
    }
  }

  /** Requires the container to have a view id. */
  @Override
  public void startUpdate(ViewGroup container) {
    if (container.getId() == View.NO_ID) {
        throw new IllegalStateException("ViewPager with adapter " + this +
                " requires a view id");
    }
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return ((Fragment) object).getView() == view;
  }

  @Override
  public Parcelable saveState() {
    return null;
  }

  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {}

  /**
   * With container id 5 and position 2, the tag is android:switcher:5:2.
   */
  public static String makeFragmentName(int viewId, long id) {
    return "android:switcher:" + viewId + ":" + id;
  }
}
