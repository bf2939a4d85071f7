/*
 * Builds the folder-picking screen around the static ActionActivity.pendingFiles selection, which
 * each new view replaces with an empty FileCollection. The view registers with EventBus on
 * creation and unregisters when destroyed. Refresh events update the bottom bar and the visible
 * tab, and folder-open events pass the pending folder to the visible tab. updateSelection removes
 * some or all selected files, then refreshes the bar and every tab page.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;
import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;
import com.torvonex.videoplayer.mxtransfer.ui.view.SelectedFilesBottomView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the four folder tabs plus a bottom bar summarising the selection shared through
 * ActionActivity.pendingFiles.
 */
public class ChooseFolderFragment extends BaseFragment {
    public FolderPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public SelectedFilesBottomView bottomView;
    /**
     * A null item clears the whole selection. Otherwise the item must be a ListItem: a HeaderItem
     * removes every selected file whose fileType matches, and any other item removes only the
     * first selected file with the same name that iteration finds. Matching keys are collected
     * first and removed after the loop, because removing from the map while iterating its entry
     * set would throw ConcurrentModificationException.
     */
    public static void updateSelection(final ChooseFolderFragment chooseFolderFragment, Object item) {
        if (item == null) {
            TransferUtils.setAllItemsChecked(false);
            if (ActionActivity.pendingFiles.filesByPath != null) {
                Collection<FileInfo> fileInfoCollection = ActionActivity.pendingFiles.filesByPath.values();
                if (fileInfoCollection != null && fileInfoCollection.size() > 0) {
                    for (FileInfo fileInfo : fileInfoCollection) {
                        // Flags are reset before the map is cleared, because the values can no
                        // longer be reached through the map afterwards.
                        fileInfo.selected = false;
                    }
                }
                ActionActivity.pendingFiles.filesByPath.clear();
            }
        } else {
            Map<String, FileInfo> filesByPath = ActionActivity.pendingFiles.filesByPath;
            Set<Map.Entry<String, FileInfo>> entrySet = filesByPath.entrySet();
            ArrayList<String> list = new ArrayList<String>();
            if (entrySet != null) {
                Iterator iterator = entrySet.iterator();
                // The labelled break exits both loops at once: when the entries run out or, for a
                // non-header item, after its first name match.
                label77:
                while (true) {
                    while (true) {
                        if (!iterator.hasNext()) {
                            break label77;
                        }
                        Map.Entry<String, FileInfo> entry = (Map.Entry)iterator.next();
                        // The cast runs once per entry, so a non-ListItem argument throws on the
                        // first entry, while an empty map never casts at all.
                        ListItem listItem = (ListItem) item;

                        if (listItem instanceof HeaderItem) {
                            FileInfo fileInfo = entry.getValue();
                            if (fileInfo.fileType == listItem.fileType) {
                                list.add(entry.getKey());
                            }
                        } else {
                            FileInfo fileInfo = entry.getValue();
                            if (fileInfo.name.equals(listItem.name)) {
                                list.add(entry.getKey());
                                break label77;
                            }
                        }
                    }
                }
                for (String key : list) {
                    // remove returns the stored FileInfo because every key was taken from this
                    // map's own entries.
                    FileInfo fileInfo = filesByPath.remove(key);
                    fileInfo.selected = false;
                    TransferUtils.clearSelectionState(fileInfo.name, false);
                }
            }
        }
        chooseFolderFragment.bottomView.refreshShareView();
        chooseFolderFragment.bottomView.updateButtons();
        // Every page is refreshed, not only the visible one, so off-screen tabs also drop the
        // removed files.
        for (int i = 0; i < chooseFolderFragment.pagerAdapter.getCount(); i++) {
            ((BaseFragment) chooseFolderFragment.pagerAdapter.getItem(i)).refresh();
        }

        Map<String, FileInfo> files = ActionActivity.pendingFiles.filesByPath;
        if (files == null || files.size() == 0 ) {
            Dialog dialog = chooseFolderFragment.bottomView.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
    /**
     * Back is delegated to the page currently shown, so the visible tab decides what back does.
     */
    @Override
    public void onBackPressed() {
        ((BaseFragment) (pagerAdapter.getItem(viewPager.getCurrentItem()))).onBackPressed();
    }
    /**
     * Picks the enter or exit animation. The title is applied only when an enter animation ends
     * and this fragment is still the top fragment at that moment, so a screen pushed on top during
     * the animation keeps its own title.
     */
    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        Animation animation;
        if (enter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_in_anim);
        } else {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_out_anim);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(enter && ActionActivity.getTopFragment(getActivity()) instanceof ChooseFolderFragment){
                    TitleBarHelper.applyTitle(getActivity(), getActivity().getResources().getString(StringResources.mxshare_choose_folder_title));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroyView, so events are only delivered while the view
        // exists.
        EventBus.getDefault().register(this);
        this.rootView = inflater.inflate(R.layout.fragment_choose_folders, container, false);
        // Each newly created view starts from an empty selection and discards any left over from
        // before.
        ActionActivity.pendingFiles = new FileCollection();
        SelectedFilesBottomView chooseFileToSendBottomView = this.rootView.findViewById(ViewIds.choose_file_bottom);
        bottomView = chooseFileToSendBottomView;

        Context context = getContext();
        ChooseFolderCallback chooseFolderCallback = new ChooseFolderCallback(this);
        chooseFileToSendBottomView.listener = new ValueSinkAdapter(this);
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.transfer_choose_file_bottom, chooseFileToSendBottomView);
        // These child views exist only after the bottom layout has been inflated into the bottom
        // view on the line above.
        chooseFileToSendBottomView.countText = chooseFileToSendBottomView.findViewById(ViewIds.files_count_tv);
        chooseFileToSendBottomView.confirmButton = chooseFileToSendBottomView.findViewById(ViewIds.btn_next);
        // Theme index 0 selects the light drawables and grey count text; any other index selects
        // the dark drawables and white text.
        if (IconIdResolver.getInstance().getSkin().getThemeIndex() == 0) {
            chooseFileToSendBottomView.confirmButton.setBackgroundResource(R.drawable.mxskin__shape_corner__light);
            chooseFileToSendBottomView.countText.setBackgroundResource(R.drawable.folder_disable__light);
            chooseFileToSendBottomView.countText.setTextColor(Color.parseColor("#96a2ba"));
        } else {
            chooseFileToSendBottomView.confirmButton.setBackgroundResource(R.drawable.mxskin__shape_corner__dark);
            chooseFileToSendBottomView.countText.setBackgroundResource(R.drawable.folder_disable);
            chooseFileToSendBottomView.countText.setTextColor(Color.parseColor("#ffffff"));
        }
        chooseFileToSendBottomView.confirmButton.setOnClickListener(new ChooseFilesClickListener(chooseFileToSendBottomView, chooseFolderCallback));

        View.OnClickListener onClickListener = new CountTextClickListener(chooseFileToSendBottomView, context);
        chooseFileToSendBottomView.findViewById(ViewIds.files_count_tv).setOnClickListener(onClickListener);
        this.viewPager = this.rootView.findViewById(ViewIds.choose_viewpager);
        this.pagerAdapter = new FolderPagerAdapter(this);
        // Pages are added with arguments 2, 3, 4 and 1 in that order; the tab titles below follow
        // the same order, so changing one order requires changing the other.
        this.pagerAdapter.addPage(ChooseTypeFolderFragment.class, 2);
        this.pagerAdapter.addPage(ChooseTypeFolderFragment.class, 3);
        this.pagerAdapter.addPage(ChooseTypeFolderFragment.class, 4);
        this.pagerAdapter.addPage(ChooseTypeFolderFragment.class, 1);
        this.viewPager.setAdapter(this.pagerAdapter);
        ((ChooseTypeFolderFragment) this.pagerAdapter.getItem(0)).isFirstPage = true;
        this.viewPager.addOnPageChangeListener(new PagerChangeListener(this));
        ArrayList<String> list = new ArrayList<String>();
        list.add(getResources().getString(StringResources.folder_tab_media));
        list.add(getResources().getString(StringResources.folder_tab_audio));
        list.add(getResources().getString(StringResources.folder_tab_image));
        list.add(getResources().getString(StringResources.folder_tab_app));
        MagicIndicator indicator = this.rootView.findViewById(ViewIds.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new TabTitleAdapter(this, list));
        indicator.setNavigator(commonNavigator);
        // Forwards pager scrolling to the indicator so the highlighted tab follows swipes.
        this.viewPager.addOnPageChangeListener(new IndicatorPageListener(indicator));
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread; the getActivity check ignores events that arrive after the fragment
     * is detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent refreshEvent) {
        if (getActivity() != null) {
            bottomView.updateButtons();
            ((BaseFragment) (pagerAdapter.getItem(viewPager.getCurrentItem()))).refresh();
        }
    }

    /** A folder row tapped (FolderSelectionListener made it the pending folder): the tab shows its files. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FolderOpenEvent folderOpenEvent) {
        // The cast holds because all four pages added in onCreateView are
        // ChooseTypeFolderFragment.
        if (getActivity() != null) {
            ((ChooseTypeFolderFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).openFolder(ActionActivity.pendingFiles.folder);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
