package unnamed;

import androidx.viewpager.widget.ViewPager;

/**
 * When the chooser shows another tab, that tab's check marks are brought up to date with the
 * selection made on the other tabs.
 */
public class PagerChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final ChooseFolderFragment fragment;

    public PagerChangeListener(ChooseFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        ((BaseFragment) fragment.pagerAdapter.getItem(position)).refresh();
    }
}
