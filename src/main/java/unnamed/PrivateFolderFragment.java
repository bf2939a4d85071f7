/*
 * Shows a private folder's files as a list or a two-column grid, backed by VideoListPresenter's
 * items. It offers a selection action mode for unlocking, deleting and viewing properties.
 * onCreate creates the presenter and hands it the fragment arguments, and onViewInflated wires the
 * views. Each onStart refreshes the list, onStop dismisses the presenter's dialogs, and onDestroy
 * cancels image loading. Selection ends through finishActionMode, which makes onDestroyActionMode
 * reset the selection, the select-all row and the add button.
 */
package unnamed;

import com.torvonex.videoplayer.widget.LabelledIcon;
import com.torvonex.videoplayer.prr.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torvonex.io.Files;
import com.torvonex.privatefolder.PrivateFolderActivity;
import com.torvonex.videoplayer.list.MediaListFragment;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Selection lives both in presenter2.selectedItems and in each PrivateFileEntry.selected flag. The
 * methods below update both together.
 */
public class PrivateFolderFragment extends NumberInputFragment
        implements VideoListView, PrivateFolderCallbacks, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, InputStateListener,
        ActionMode.Callback, CompoundButton.OnCheckedChangeListener, Callback {
    public RecyclerView recyclerView;
    public View emptyView;
    public FloatingActionButton addButton;
    public SwipeRefreshLayout swipeRefreshLayout;
    public AppCompatCheckBox selectAllCheckBox;
    /**
     * Created in onCreate. It owns both the shown items and the selection, and the adapter shares
     * the same items list.
     */
    public VideoListPresenter presenter2;
    public View selectAllLayout;
    public MultiTypeAdapter adapter;
    /**
     * Non-null only while selection mode is open. It is set when the mode starts and cleared by
     * finishActionMode.
     */
    public ActionMode actionMode;
    /**
     * Created once and reused, so removeItemDecoration can find the same instance that
     * addItemDecoration added.
     */
    public SpacingDecoration gridSpacingDecoration;

    @Override
    public int getMode() { return StringResources.private_folder; }

    @Override
    public int getLayoutId() { return R.layout.fragment_private_file; }

    @Override
    public boolean dismissActionMode() {
        // Returns true only when a selection mode was open and has now been ended.
        return finishActionMode();
    }

    /**
     * Returns whether a mode was open. A second call, including the one made from
     * onDestroyActionMode, finds the field null and returns false.
     */
    public final boolean finishActionMode() {
        if (actionMode != null) {
            // Nulled first: finish() calls back onDestroyActionMode, which comes here again.
            ActionMode mode = actionMode;
            actionMode = null;
            mode.finish();
            return true;
        }
        return false;
    }

    public final RecyclerView.ItemDecoration getItemDecoration(){
        // Spacing values come from the dp14 and dp4 dimensions and are read only on first use.
        if (gridSpacingDecoration ==null) {
            gridSpacingDecoration = new SpacingDecoration(getResources().getDimensionPixelSize(R.dimen.dp14),getResources().getDimensionPixelSize(R.dimen.dp4));
        }
        return gridSpacingDecoration;
    }

    @Override
    public void onViewInflated(View view) {
        recyclerView = (RecyclerView) view.findViewById(ViewIds.recycler_view);
        emptyView = view.findViewById(ViewIds.ll_empty);
        addButton = (FloatingActionButton) view.findViewById(ViewIds.fab_add);
        addButton.setImageDrawable(LabelledIcon.of(getContext(), null, addButton.getContentDescription(), 0xFF212121));
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(ViewIds.swipe_refresh_layout);
        selectAllLayout = view.findViewById(ViewIds.select_all);
        selectAllCheckBox = (AppCompatCheckBox) view.findViewById(ViewIds.cb_select_all);
        // Reads presenter2.items, so presenter2 must already exist; onCreate runs before the view
        // is inflated.
        setGridLayout(AppConfig.showAsGrid);
        addButton.setOnClickListener(this);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        selectAllLayout.setOnClickListener(this);
        // The select-all row stays hidden until onCreateActionMode shows it.
        selectAllLayout.setVisibility(View.GONE);
    }

    public final void setGridLayout(boolean isGrid) {
        // Remembers the first visible row before the layout manager is swapped, so the view can
        // scroll back to it. -1 means that nothing is visible or that there is no manager, and
        // then no scroll happens.
        int pos = -1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the position is captured in both list
        // and grid mode.
        if (layoutManager instanceof LinearLayoutManager)
            pos = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
        // The decoration is only wanted in grid mode. For example, if item 12 was at the top in
        // list mode, the grid scrolls back to item 12.
        if (isGrid) {
            recyclerView.addItemDecoration(getItemDecoration(), 0);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false));
        } else {
            recyclerView.removeItemDecoration(getItemDecoration());
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        // Each mode switch builds a fresh adapter and binder, then points it at the presenter's
        // items list.
        adapter = new MultiTypeAdapter();
        adapter.register(PrivateFileEntry.class,
                new PrivateFileBinder(getActivity(),this, getChildFragmentManager()));
        recyclerView.setAdapter(adapter);
        adapter.items = presenter2.items;
        // Scrolls only when a position was captured and no layout pass is in progress.
        if (pos >= 0 && !recyclerView.isComputingLayout())
            recyclerView.scrollToPosition(pos);
    }


    /**
     * A null or empty list counts as empty. The empty view and the menu change only when the empty
     * view's state disagrees with the new emptiness.
     */
    public void setItems(List<PrivateFileEntry> items) {
        boolean empty = items == null || items.isEmpty();
        if (emptyView != null && (emptyView.getVisibility() != View.GONE) != empty){
            if (empty) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                ViewUtils.hide(emptyView);
            }
            FragmentActivity activity = getActivity();
            // Rebuilding the menu lets the Select item's visibility follow the new contents.
            if (ActivityChecks.isAlive(activity)){
                activity.invalidateOptionsMenu();
            }
        }
        // Replaces the adapter's list with the one given and redraws every row.
        if ( adapter != null) {
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        presenter2.refresh();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must come before any code that reads presenter2, including setGridLayout in
        // onViewInflated.
        presenter2 = new VideoListPresenter(getContext(), this);
        presenter2.unlockFromBundle(getArguments());
        Analytics.logEvent("privateFolderEntered");
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        if (menu != null) {
            // Clearing first means that items added earlier to this menu are dropped before this
            // fragment's menu is inflated.
            menu.clear();
        }
        menuInflater.inflate(R.menu.private_action_menu, menu);
        MenuItem item = menu.findItem(ViewIds.grid);
        if (item != null) {
            setDisplayWayIcon(item, R.drawable.ic_row ,R.drawable.ic_grid);
        }
        MenuItem select = menu.findItem(ViewIds.select);
        if (select != null) {
            // Select is offered only when a presenter exists and has at least one item.
            select.setVisible(presenter2 != null && !presenter2.items.isEmpty());
        }
        MenuItem changeEmail = menu.findItem(ViewIds.change_email);
        if (changeEmail != null){
            changeEmail.setVisible(AppUtils.hasPrivateUser());
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public final void setDisplayWayIcon(MenuItem item, int rowDrawableId ,int gridDrawableId){
        // The icon and title name the mode that a tap switches to. In grid mode it shows the row
        // icon with the list title, and in list mode the grid icon with the grid title.
        if (AppConfig.showAsGrid) {
            item.setIcon(rowDrawableId);
            item.setTitle(getResources().getString(
                    StringResources.display_way_menu_list_title));
        } else {
            item.setIcon(gridDrawableId);
            item.setTitle(getResources().getString(
                    StringResources.display_way_menu_grid_title));
        }
        // Runs after both branches, so the labelled icon is built from the icon and title chosen
        // above.
        item.setIcon(LabelledIcon.of(getContext(), item.getIcon(), item.getTitle(), 0xFFFFFFFF));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == ViewIds.grid) {
            // Runs first because both calls below read AppConfig.showAsGrid afterwards.
            MediaListFragment.toggleGridMode();
            setDisplayWayIcon(menuItem, R.drawable.ic_row, R.drawable.ic_grid);
            setGridLayout(AppConfig.showAsGrid);
            return true;
        }else if (menuItem.getItemId() == ViewIds.refresh) {
            presenter2.refresh();
            return true;
        }else if (menuItem.getItemId() == ViewIds.select) {
            FragmentActivity activity = getActivity();
            // Starts selection only when none is open and the host can start a support action
            // mode. The click is consumed either way.
            if (actionMode == null && activity instanceof ActionBarHost) {
                actionMode = ((ActionBarHost)activity).startSupportActionMode(this);
            }
            return true;
        }else if (menuItem.getItemId() == ViewIds.change_email) {
            Analytics.logEvent("changeEmailClicked");
            // Uses the inherited presenter. When it is null the method returns false, so the click
            // is not consumed.
            PinPresenter pinPresenter = this.presenter;
            if (pinPresenter != null) {
                pinPresenter.changeEmail();
                return true;
            }
            return false;
        }
        return super.onOptionsItemSelected(menuItem);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the keyboard and reloads the list on every start, so files changed elsewhere
        // appear on return.
        AppUtils.hideKeyboard(getActivity());
        if (presenter2 != null)
            presenter2.refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter2 != null) {
            // Closes the presenter's confirm, delete and unlock dialogs so that none stays open
            // while the fragment is stopped.
            presenter2.dismissDialog(presenter2.confirmDialog);
            presenter2.dismissDialog(presenter2.deleteDialog);
            presenter2.dismissDialog(presenter2.unlockDialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends any open selection mode together with the views it changes.
        finishActionMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending image task and shuts down the worker pool, each only if present.
        if (presenter2 != null && presenter2.imageLoader != null) {
            if (presenter2.imageLoader.pendingTask != null) {
                presenter2.imageLoader.pendingTask.cancel();
            }
            if (presenter2.imageLoader.workerPool != null) {
                presenter2.imageLoader.workerPool.shutdown(false);
            }
        }
    }


    @Override
    public boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {
        // Returning false reports that the menu was not changed on prepare.
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.private_action_mode, menu);
        // Also stored here because the mode calls this method before startSupportActionMode
        // returns its result.
        this.actionMode = actionMode;
        updateActionModeTitle(actionMode);
        // During selection the add button is hidden and the select-all row is shown with its
        // listener attached.
        addButton.setVisibility(View.GONE);
        selectAllLayout.setVisibility(View.VISIBLE);
        selectAllCheckBox.setOnCheckedChangeListener(this);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        if (item.getItemId() == ViewIds.un_lock) {
            // Passes a new ArrayList copy, so later changes to selectedItems leave the list handed
            // to the presenter unchanged.
            presenter2.confirmUnlock(new ArrayList(presenter2.selectedItems),this);
            return true;
        } else if (item.getItemId() == ViewIds.delete) {
            presenter2.confirmDelete(new ArrayList(presenter2.selectedItems));
            return true;
        } else if (item.getItemId() == ViewIds.properties) {
            // Exactly one selected file opens its play info. Any other count shows a dialog with
            // the file count and their total size.
            if (presenter2.selectedItems.size() == 1) {
                PrivateFileEntry fileEntry = presenter2.selectedItems.iterator().next();
                presenter2.loadPlayInfo(getActivity(), fileEntry, AppUtils.getOriginalName(fileEntry));
            } else {
                Context context = getActivity();
                PropertiesDialogListener onClickListener = new PropertiesDialogListener(this);
                int titleId = StringResources.properties;
                int size = presenter2.selectedItems.size();
                // Sizes are summed through native IO or java.io.File, depending on
                // AppConfig.useNativeIo.
                long totalSize = 0L;
                for (PrivateFileEntry entry : presenter2.selectedItems) {
                    String path = entry.absolutePath();
                    totalSize += AppConfig.useNativeIo ? Files.length_(path) : new File(path).length();
                }
                // Pairs a readable size with the exact byte count. For example, 1536000 bytes
                // formats as 1,536,000 under a locale that groups with commas.
                Pair<String, String> fileSizePair = new Pair<>(Formatter.formatFileSize(presenter2.context, totalSize),
                        new DecimalFormat("#,###").format(totalSize));
                // The plural form is chosen by size. The arguments are the file count, the
                // readable size and the exact size.
                String content = getResources().getQuantityString(R.plurals.private_folder_properties_content,
                        size, size, fileSizePair.first, fileSizePair.second);
                String title = context.getResources().getString(titleId);
                AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(context);
                AlertController.AlertParams params = builder.params;
                params.mTitle = title;
                params.mMessage = content;
                builder.setPositiveButton(android.R.string.ok, onClickListener);
                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                // When a DialogManager exists, it records the dialog and becomes its dismiss
                // listener.
                DialogManager dialogManager = DialogManager.from(context);
                if (dialogManager != null) {
                    dialogManager.dialogs.add(dialog);
                    dialogManager.onDialogAdded(dialog);
                    dialog.setOnDismissListener(dialogManager);
                }
                dialog.show();
                DialogTracker.track(dialog);

            }
            return true;
        }
        return false;

    }

    @Override
    public void onCheckedChanged(CompoundButton checkbox , boolean isChecked){
        // Select-all and clear-all update every entry flag and the presenter's set together, then
        // refresh the rows and the title.
        for (PrivateFileEntry entry : presenter2.items) {
            entry.selected = isChecked;
        }
        if (isChecked) {
            presenter2.selectedItems.addAll(presenter2.items);
        } else {
            presenter2.selectedItems.clear();
        }
        presenter2.notifyChanged();
        updateActionModeTitle(actionMode);
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        finishActionMode();
        // Runs however the mode ended, so the selection set and every entry flag are always reset.
        presenter2.selectedItems.clear();
        for (PrivateFileEntry entry : presenter2.items) {
            entry.selected = false;
        }
        presenter2.notifyChanged();
        addButton.setVisibility(View.VISIBLE);
        selectAllLayout.setVisibility(View.GONE);
        // The listener is detached before unchecking, so setChecked(false) does not go back into
        // onCheckedChanged and reselect or clear items.
        selectAllCheckBox.setOnCheckedChangeListener(null);
        selectAllCheckBox.setChecked(false);
    }

    /** After an unlock (the presenter has dropped the unlocked files from the selection). */
    @Override
    public void onFilesUnlocked(Object result) {
        updateSelectionState(result);
    }

    @Override
    public void updateSelectionState(Object o) {
        List<PrivateFileEntry> selected = (List<PrivateFileEntry>) o;
        updateActionModeTitle(actionMode);
        // An empty selection ends the mode, for example after every selected file was unlocked.
        if (presenter2.selectedItems.size() <= 0) {
            finishActionMode();
        }
    }

    public final void updateActionModeTitle(ActionMode mode){
        if (mode != null) {
            // Needs adapter to be set. For example, 3 selected out of 10 rows passes 3 and 10 to
            // the title string.
            mode.setTitle(getResources()
                    .getString(
                            StringResources.private_file_mode_select_title,
                            presenter2.selectedItems.size(),
                            adapter.getItemCount()));
        }
    }

    public final boolean toggleSelection(PrivateFileEntry fileItem) {
        // The new state is the opposite of the given entry's flag. The selection set is updated
        // before the shown list is searched.
        boolean select = !fileItem.selected;
        if (select) {
            presenter2.selectedItems.add(fileItem);
        } else {
            presenter2.selectedItems.remove(fileItem);
        }
        // Mark the matching entry of the shown list
        boolean ret = false;
        for (PrivateFileEntry entry : presenter2.items) {
            // Matches by absolute path with TextUtils.equals, which accepts null paths; only the
            // first match is marked.
            if (TextUtils.equals(entry.absolutePath(), fileItem.absolutePath())) {
                entry.selected = select;
                ret = true;
                break;
            }
        }
        if (ret) {
            fileItem.selected = select;
            // An empty selection ends the mode. Otherwise the title and the select-all box are
            // updated; for example, 10 of 10 selected checks the box.
            if (presenter2.selectedItems.size() <= 0) {
                finishActionMode();
            } else {
                updateActionModeTitle(actionMode);
                // The listener is detached around setChecked so that syncing the box does not
                // select or clear every item.
                selectAllCheckBox.setOnCheckedChangeListener(null);
                selectAllCheckBox.setChecked(presenter2.selectedItems.size() == adapter.getItemCount());
                selectAllCheckBox.setOnCheckedChangeListener(this);
            }
        }
        return ret;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.fab_add) {
            FragmentActivity activity = getActivity();
            // Only a PrivateFolderActivity host gets the add screen. It slides in from the bottom
            // into the add container under the tag tag_add.
            if (activity instanceof PrivateFolderActivity) {
                FragmentManager fragmentMgr = ((PrivateFolderActivity)activity).getSupportFragmentManager();
                FragmentTransaction transaction =fragmentMgr.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_bottom, 0, 0, R.anim.slide_out_bottom);
                transaction.add(ViewIds.fragment_container_add,
                        new AddFilesFragment(), "tag_add");
                transaction.commit();
            }
        } else if (view.getId() == ViewIds.select_all) {
            // This reaches onCheckedChanged only while the listener attached in onCreateActionMode is set.
            selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
        }

    }
}
