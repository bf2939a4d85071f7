package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * The chooser's tab titles; tapping one shows its page.
 */
public class TabTitleAdapter extends CommonNavigatorAdapter {
    public final ChooseFolderFragment fragment;
    public final java.util.List<String> titles;

    public TabTitleAdapter(ChooseFolderFragment fragment, java.util.List<String> titles) {
        this.fragment = fragment;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        titleView.setText(titles.get(index));
        titleView.setNormalColor(Color.parseColor("#96a2ba"));
        titleView.setSelectedColor(Color.parseColor("#3c8cf0"));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.viewPager.setCurrentItem(index);
            }
        });
        return titleView;
    }
}
