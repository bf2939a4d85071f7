/*
 * Lists media so the user can select files and pass their paths to PrivateFolderActivity or to a
 * confirm dialog. Without a directory path argument it shows directories with media counts; with
 * one, it shows that directory's files. onViewReady builds the list and stores it in an
 * activity-scoped AddFileViewModel, whose LiveData this fragment observes to refill the adapter. A
 * separate observer on the selected-path set drives the counter and the add button.
 * lockedFilesObserver prunes given paths from the list and the selection, and onDestroyView
 * detaches the observers and clears the selection.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;
import com.torvonex.videoplayer.widget.LabelledIcon;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.media.directory.MediaFile;
import com.torvonex.privatefolder.PrivateFolderActivity;
import com.torvonex.videoplayer.L;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The fragment is the DataObserver for whichever list it shows and the click listener for the back
 * and add-now buttons.
 */
public class PrivateFolderAddFragment extends BaseEmailFragment implements DataObserver, DirectoryCallback<DirectoryItem>, SelectionCallback<MediaItem> {


    public View backButton;
    public View pathLayout;
    public RecyclerView recyclerView;
    public TextView dirNameView;
    public TextView countView;
    public TextView addNowButton;
    public View divider;
    public View selectLayout;
    public MultiTypeAdapter adapter;
    public AddFileViewModel viewModel;
    /**
     * Null or empty means directory-list mode; otherwise it is the directory whose files are
     * listed. It is read once from the key_dir_path argument.
     */
    public String dirPath;
    /**
     * Used only through a cast to NavigationFragment; while it is null, back taps do nothing.
     */
    public NavigationCallback callback;
    public View contentLayout;
    public View emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_private_folder_add;
    }

    @Override
    public void onViewInflated(View rootView) {
        backButton = rootView.findViewById(ViewIds.iv_back);
        // the placeholder icon has no word of its own: the button's word is written under it
        LabelledIcon.label((ImageView) backButton, R.string.back, 0xFF212121);
        pathLayout = rootView.findViewById(ViewIds.ll_directory_path);
        recyclerView = rootView.findViewById(ViewIds.recycler_view);
        dirNameView = rootView.findViewById(ViewIds.tv_dir_name);
        countView = rootView.findViewById(ViewIds.tv_count);
        addNowButton = rootView.findViewById(ViewIds.tv_add_now);
        divider = rootView.findViewById(ViewIds.v_divider);
        selectLayout = rootView.findViewById(ViewIds.ll_select);
        contentLayout = rootView.findViewById(ViewIds.ll_content);
        emptyView = rootView.findViewById(ViewIds.tv_empty);
    }

    @Override
    public int getLayoutHeight() {
        return -1;
    }

    @Override
    public void onViewReady() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MultiTypeAdapter();

        Bundle args = getArguments();
        // dirPath must be read before the observers below, since it picks which LiveData is
        // observed.
        dirPath = args == null ? null : args.getString("key_dir_path");

        // Both binders receive this fragment, which implements DirectoryCallback and
        // SelectionCallback for them.
        adapter.register(DirectoryItem.class, new DirectoryItemBinder(this));
        adapter.register(MediaItem.class, new MediaAdapter(this));
        recyclerView.setAdapter(adapter);

        // Scoped to the activity, so it outlives this fragment's view.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(AddFileViewModel.class);

        // Only one list is observed, so a fragment showing directories ignores file-list updates
        // and vice versa.
        if (TextUtils.isEmpty(dirPath)) {
            viewModel.getDirectories().observe(this, this);
        } else {
            viewModel.getFiles().observe(this, this);
        }

        viewModel.getSelectedPaths().observe(this, selectionObserver);

        AddFileViewModel currentModel = viewModel;
        String path = dirPath;
        // The loader is created lazily and kept on the activity-scoped view model, so fragments of
        // the same activity share it.
        if (currentModel.loader == null) {
            currentModel.loader = new MediaFileLoader();
        }
        MediaFileLoader loader = currentModel.loader;
        List items;
        if (TextUtils.isEmpty(path)) {
            ArrayList directories = new ArrayList<>();
            items = directories;
            MediaFile[] files = L.directoryServiceHolder.get().list("/", null, null, null,
                    (AppConfig.extendedScan ? 3 : 2) | 0x120 | 0x40 | 0x200);
            int length = files.length;
            int index = 0;
            // The listing is flat: each directory entry is followed by its files until the next directory.
            while (index < length) {
                MediaFile file = files[index];
                if (file.isDirectory()) {
                    DirectoryItem.Builder builder = new DirectoryItem.Builder(null);
                    builder.file = file;
                    index++;
                    int mediaCount = 0;
                    // Counts files with state 304 or 320 up to the next directory. For example,
                    // [A, f1(304), f2(100), B, f3(320)] gives A a count of 1 and B a count of 1.
                    // The outer loop then resumes at f1 and steps past the files one by one.
                    for (int next = index; next < files.length; next++) {
                        MediaFile child = files[next];
                        if (child.isDirectory()) {
                            break;
                        }
                        int state = child.state;
                        if (state == 304 || state == 320) {
                            mediaCount++;
                        }
                    }
                    builder.mediaCount = mediaCount;
                    directories.add(new DirectoryItem(builder, null));
                    continue;
                }
                // Files, including any before the first directory, are skipped here; only the
                // inner loop counts them.
                index++;
            }
        } else {
            items = loader.loadFiles(path, false);
        }
        // Sorts by the items' natural ordering, so every item must be Comparable or the sort
        // throws ClassCastException.
        Collections.sort(items);
        if (TextUtils.isEmpty(path)) {
            currentModel.getDirectories().setValue(items);
        } else {
            // Called before setValue, so whatever it prepares is in place when the file observers
            // receive the list.
            currentModel.prepareFiles();
            currentModel.getFiles().setValue(items);
        }

        // The title stays empty in directory-list mode. The external storage root shows the
        // internal_memory string, and any other path shows its last segment, e.g. a path ending in
        // /Movies gives Movies.
        String title = "";
        if (!TextUtils.isEmpty(dirPath)){
            if (Environment.getExternalStorageDirectory().getPath().equals(dirPath)) {
                title = getString(StringResources.internal_memory);
            } else {
                title = new File(dirPath).getName();
            }
        }
        // An empty title, also produced by a path such as "/" whose last segment is empty, hides
        // the path bar, select row and divider together.
        if (TextUtils.isEmpty(title)) {
            selectLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            pathLayout.setVisibility(View.GONE);
        } else {
            selectLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            pathLayout.setVisibility(View.VISIBLE);
            dirNameView.setText(title);
        }

        backButton.setOnClickListener(this);
        addNowButton.setOnClickListener(this);
    }

    @Override
    public void onChanged(Object o) {
        List<Object> items = (List<Object>) o;
        // A null list is treated like an empty one: the empty view replaces the content.
        if (items == null || items.isEmpty()){
            setVisibilityIfChanged(emptyView, View.VISIBLE);
            setVisibilityIfChanged(contentLayout, View.GONE);
        } else {
            setVisibilityIfChanged(emptyView, View.GONE);
            setVisibilityIfChanged(contentLayout, View.VISIBLE);
        }
        // The adapter takes this list object itself and redraws every row; there is no per-item
        // diff.
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }

    public void setVisibilityIfChanged(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * An empty list only shows the unable_lock_toast message and leaves the list and the selection
     * untouched.
     */
    public Callback<List<String>> lockedFilesObserver = new Callback() {
        @Override
        public void onResult(Object o) {
            List<String> list = (List<String>) o;
            if (list.isEmpty()) {
                AppUtils.showToastById(StringResources.unable_lock_toast);
                return;
            }

            VideoFileManager.handleLocked(list);

            if (!TextUtils.isEmpty(dirPath)) {
                AddFileViewModel viewModel = PrivateFolderAddFragment.this.viewModel;
                if (viewModel == null) {
                    throw null;
                }
                if (!list.isEmpty()) {
                    // In directory mode the file list is rebuilt without the given paths. Only
                    // MediaItem entries are copied, so any other item type is dropped as well.
                    List<Object> selectedItems = (List) viewModel.getFiles().getValue();
                    if (selectedItems != null && !selectedItems.isEmpty()) {
                        ArrayList<Object> itemsNew = new ArrayList<>();
                        for (Object item : selectedItems) {
                            if (item instanceof MediaItem) {
                                MediaItem mediaItem = (MediaItem) item;
                                if (!list.contains(mediaItem.file.path)) {
                                    itemsNew.add(item);
                                }
                            }
                        }
                        viewModel.getFiles().setValue(itemsNew);
                    }
                }
            }

            Set<String> selectedSet = PrivateFolderAddFragment.this.viewModel.getSelectedPaths().getValue();
            if (selectedSet != null) {
                // The selected set is changed in place and then set again so that
                // selectionObserver shows the new count. For example, {a, b, c} with list [b]
                // leaves {a, c} and a count of 2.
                selectedSet.removeAll(list);
                PrivateFolderAddFragment.this.viewModel.getSelectedPaths().setValue(selectedSet);
            }
        }
    };

    public DataObserver<Set<String>> selectionObserver = new DataObserver() {
        @Override
        public void onChanged(Object o) {
            // The argument is ignored and the current set is read from the view model; a null set
            // counts as 0.
            Set<String> selectedSet = viewModel.getSelectedPaths().getValue();
            int count = 0;
            if (selectedSet == null){
            } else {
                count = selectedSet.size();
            }
            countView.setText(String.valueOf(count));
            // At 0, both the counter and add-now are disabled.
            countView.setEnabled(count > 0);
            addNowButton.setEnabled(count > 0);
        }
    };

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as debounced are dropped before either button is handled.
        if (ClickGuard.isDebounced()){
            return;
        }
        if (v.getId() == ViewIds.iv_back) {
            if (callback != null) {
                ((NavigationFragment) callback).onBackPressed();
            }
        } else if (v.getId() == ViewIds.tv_add_now) {
            Set<String> selectedSet = viewModel.getSelectedPaths().getValue();
            if (selectedSet == null || selectedSet.isEmpty()){
                return;
            }
            // The selection is copied so the dialog or the launched activity keeps its own
            // snapshot, unaffected by later selection changes.
            ArrayList<String> selectedList = new ArrayList<>(selectedSet);

            // With a private user, the count feeds a quantity string and AddFilesConfirmListener
            // receives the list. Otherwise PrivateFolderActivity is launched directly with the
            // list and the insideFolder tag.
            if (AppUtils.hasPrivateUser()) {
                AppUtils.showDialogWithButtons(getActivity(), StringResources.lock_in_private_folder,
                        AppContext.getInstance().getResources().getQuantityString(R.plurals.msg_add_private_file, selectedList.size(), selectedList.size()),
                        StringResources.add, StringResources.button_cancel, new AddFilesConfirmListener(this, selectedList), null);
            } else {
                PrivateFolderActivity.launch(getActivity(), selectedList, "insideFolder");
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // In directory-list mode it returns false and leaves back handling to the caller.
        if (!TextUtils.isEmpty(dirPath)) {
            if (callback != null) {
                return ((NavigationFragment) callback).onBackPressed();
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // These observers were registered with the fragment, not its view, as owner, and the view
        // model outlives the fragment, so they are removed by hand when the view goes.
        if (viewModel != null) {
            viewModel.getSelectedPaths().removeObserver(selectionObserver);
            // The selection is reset after its observer is removed, so the next fragment on this
            // activity starts with an empty selection.
            viewModel.getSelectedPaths().setValue(new HashSet<>());
            viewModel.getDirectories().removeObserver(this);
            viewModel.getFiles().removeObserver(this);
        }
    }
}
