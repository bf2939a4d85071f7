package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The chooser's tabs: one folder page per file type, in the order they were added. Each page is
 * made once and kept, so getItem returns the same page every time.
 */
public class FolderPagerAdapter extends FragmentPagerAdapter {
    public final List<Fragment> pages = new ArrayList<>();

    public FolderPagerAdapter(ChooseFolderFragment fragment) {
        super(fragment.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Adds a page of the given class showing the folders of fileType (1 app, 2 video, 3 audio,
     * 4 image).
     */
    public void addPage(Class<? extends Fragment> pageClass, int fileType) {
        Fragment page;
        try {
            page = pageClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalArgumentException(pageClass.getName(), e);
        }
        Bundle args = new Bundle();
        args.putInt("folder_file_type", fileType);
        page.setArguments(args);
        pages.add(page);
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
