/*
 * A folder chooser page: each instance lists the subfolders of current_path, and tapping one adds
 * a new instance for that folder on top in declarepath_container. The first time a view is
 * created, it posts a progress indicator and submits LoadFoldersTask to the background executor;
 * after that, it rebuilds from the folders it already holds. updateViews hides the progress and
 * shows either the list or an empty view. updatePathDisplay writes the path into the activity's
 * chooseFolderView and enables the OK button only for a non-empty path.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReceiverFolderPathFragment extends BaseFolderFragment {

    /**
     * currentPath is the folder this page lists; lastPath is the currentPath of the page that
     * opened it, and onShowRefresh displays it again.
     */
    public String currentPath;
    public String lastPath;
    public RecyclerView recyclerView;
    /**
     * A null or empty list makes updateViews show the empty view instead of the list.
     */
    public List<FolderNode> folders = new ArrayList<>();
    public BaseListAdapter adapter;
    public ViewStub emptyStub;
    public View emptyView;


    /**
     * A static form of updateViews for callers that hold the fragment only as an argument.
     */
    public static void refreshView(ReceiverFolderPathFragment folderFragment) {
        folderFragment.updateViews();
    }

    @Override
    public void onShowRefresh() {
        super.onShowRefresh();
        updatePathDisplay(lastPath, false);

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returning null leaves the transition to the fragment's default handling of the given
        // animation.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(R.layout.choose_receiver_folder_path, container, false);
        // Both arguments default to an empty string, and an empty path hides the path text and
        // disables OK in updatePathDisplay.
        currentPath = getArguments().getString("current_path", "");
        lastPath = getArguments().getString("last_current_path", "");
        recyclerView = rootView.findViewById(ViewIds.gv);
        emptyStub = rootView.findViewById(ViewIds.vs_choose_folder_path_empty);
        // loaded stops a second load when onCreateView runs again for the same instance; in that
        // case the folders already held are shown straight away.
        if (!loaded) {
            handler.post(new ShowProgressRunnable(this));
            AppExecutors.background.submit(new LoadFoldersTask(this));
            loaded = true;
        } else {
            updateViews();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

    }

    public final void updateViews() {
        // The hide is posted to the same handler, so it is queued behind the show that
        // onCreateView posted.
        handler.post(new HideProgressRunnable(this));
        if (folders != null && folders.size() > 0) {
            setupAdapter();
            updatePathDisplay(currentPath, false);
        } else {
            if (emptyView == null) {// 未加载布局，加载后，直接显示
                // A ViewStub inflates only once, so the result is kept in emptyView; later calls
                // set visibility on the stub, which passes it on to the inflated view.
                emptyView = emptyStub.inflate();
                TextView emptyTextView = emptyView.findViewById(ViewIds.empty_view);
                emptyTextView.setText(getString(StringResources.choose_no_folder));
            } else {// 已加载布局，直接显示
                emptyStub.setVisibility(View.VISIBLE);
            }

            // INVISIBLE hides the list but keeps its space in the layout.
            recyclerView.setVisibility(View.INVISIBLE);
            updatePathDisplay(currentPath, true);
           }

    }


    public void setupAdapter() {


        // emptyView is non-null only after the stub has been inflated, so the stub is hidden only
        // once it exists as a view.
        if(emptyView!=null)
            emptyStub.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        // The layout manager and adapter are built once; a later call with both in place only
        // restores visibility.
        if (adapter == null || recyclerView.getAdapter() == null) {
            final ItemClickListener listener = new ItemClickListener() {
                @Override
                public void onItemClick(Object data, int pos) {
                    FolderNode item = (FolderNode) data;
                    // Open the clicked folder in a new chooser page.
                    FragmentActivity activity = getActivity();
                    // The clicked folder becomes the new page's current_path, and this page's path
                    // becomes its last_current_path; add keeps this page in the container
                    // underneath.
                    Fragment fragment = new ReceiverFolderPathFragment();
                    Bundle args = new Bundle();
                    args.putString("current_path", item.path);
                    args.putString("last_current_path", currentPath);
                    fragment.setArguments(args);
                    // The host must be an ActionActivity, or the cast throws.
                    FragmentManager fragmentManager = ((ActionActivity) activity).getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(ViewIds.declarepath_container, fragment, null);
                    // commit schedules the transaction to run later on the main thread.
                    transaction.commit();
                }

                @Override
                public void onItemAction(Object data, int pos, boolean z) {

                }

            };
            // Together with SmoothScrollLayoutManager, the list scrolls vertically and smooth
            // scrolls snap an item to the top.
            RecyclerView.LayoutManager layoutManager = new SmoothScrollLayoutManager(this, getContext());
            recyclerView.setLayoutManager(layoutManager);

            adapter = new FolderListAdapter(getContext(), folders, listener, 0);

            recyclerView.setAdapter((FolderListAdapter) adapter);
        }
    }


    public final void updatePathDisplay(String path, final boolean isHidden) {
        // Root folders are listed again on every call, because the displayed path is worked out
        // from them each time.
        List<FolderNode> rootFolders  = FileUtils.listRootFolders(getActivity(),null);
        // Show the path relative to the display name of its root folder.
        if(rootFolders!=null) {
            for( FolderNode rootItem : rootFolders){
                // The first root whose path is a prefix wins; with a root at /storage/emulated/0
                // titled Internal, /storage/emulated/0/Movies is shown as /Internal/Movies.
                if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(rootItem.path) && path.startsWith(rootItem.path)){
                    path = File.separator + rootItem.title + path.substring(rootItem.path.length());
                    break;
                }

            }
        }

        final String pp = path;

        //update title
        ActionActivity mainActivity = (ActionActivity) getActivity();
        View chooseFolderView = mainActivity.chooseFolderView;
        // Without a chooseFolderView on the activity, nothing is updated.
        if(chooseFolderView !=null){
            TextView pathTv = (TextView) chooseFolderView.findViewById(ViewIds.choose_path);
            pathTv.setText(pp);
            LinearLayout createFolderLl = (LinearLayout)chooseFolderView.findViewById(ViewIds.create_btn_layout);
            TextView okBtn = (TextView)chooseFolderView.findViewById(ViewIds.ok_btn);
            // An empty path hides the path text and the create-folder row and disables OK; each
            // colour resource goes through IconIdResolver.resolve before it is looked up.
            if(!TextUtils.isEmpty(pp)) {
                pathTv.setVisibility(View.VISIBLE);
                createFolderLl.setVisibility(View.VISIBLE);
                okBtn.setEnabled(true);
                okBtn.setTextColor(mainActivity.getResources().getColor(IconIdResolver.resolve(R.color.mxskin__choose_folder_path_bottom_btn__light)));
            }else {
                pathTv.setVisibility(View.GONE);
                createFolderLl.setVisibility(View.GONE);
                okBtn.setEnabled(false);
                okBtn.setTextColor(mainActivity.getResources().getColor(IconIdResolver.resolve(R.color.mxskin__choose_folder_path_bottom_btn_disenable__light)));
            }
        }

    }


}
