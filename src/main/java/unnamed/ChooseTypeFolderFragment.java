/*
 * Shows the folders of one file type, read from the folder_file_type argument, so the user can
 * pick files from them. The first view starts a GroupFilesTask on the shared executor, while later
 * views rebuild from folders through updateContent, which picks an adapter and layout by type or
 * shows the empty view. refreshSelection marks a folder picked when all of its files are in
 * ActionActivity.pendingFiles with their selected flag set. openFolder shows a folder's files in
 * place of the list and keeps the list in openedFrom until back or view destruction restores it.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;
import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChooseTypeFolderFragment extends BaseChooseFragment {

	public List<FolderNode> folders = new ArrayList<>();
	public RecyclerView recyclerView;
	public FolderAdapter adapter;
	public int fileType;
	public ViewStub emptyStub;
	public View emptyView;
	/** The tab's folders while one of them shows its files in their place; null while the folders show. */
	public List<FolderNode> openedFrom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// getArguments() must not be null here; a missing key yields 0, which matches none of the
		// adapter branches in updateContent.
		fileType = bundle.getInt("folder_file_type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_choose_type_folder, container, false);

		recyclerView = rootView.findViewById(ViewIds.gv);
		emptyStub = rootView.findViewById(ViewIds.choose_file_empty);

		// Load the folders of this file type only once
		if(!loaded) {
			new GroupFilesTask(getContext(), fileType,
			        new FragmentListenerAdapter(this)
			).executeOnExecutor(ExecutorPool.getExecutor());
			// loaded is set as soon as the task starts, so a view rebuilt while the task still
			// runs calls updateContent on whatever folders holds then.
			loaded = true;
		} else {
			updateContent();
		}

		return rootView;
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return null;
	}

	@Override
	public void refreshSelection() {
		if (this.folders == null || adapter == null) {
			return;
		}

		Collection<FileInfo> set = ActionActivity.pendingFiles.filesByPath.values();
		for (FolderNode folder : this.folders) {
			boolean isSelectedAll = true;

			// A folder counts as picked only if every file is both in the pending set and flagged
			// selected; a folder with no files stays picked. Example: files A and B with B absent
			// from pendingFiles gives false.
			for (FileInfo fileInfo : folder.files) {
				if (!set.contains(fileInfo) || !fileInfo.selected) {
					isSelectedAll = false;
				}
			}

			// Update the new selected status to the current folder item.
			folder.selected = isSelectedAll;

			// Update the appropriate folder item in list
			String key = folder.path;
			// Adapter rows are matched to the folder by path, so every row with that path gets the
			// same flag.
			for (FolderNode item : this.adapter.items) {
				if (item.path.equals(key)) {
					item.selected = isSelectedAll;
				}
			}
		}

		// When pending subfolders exist, the first folder's flag is replaced: it is true only if
		// every subfolder is selected. This needs folders to hold at least one entry.
		if (ActionActivity.pendingFiles.subFolders != null && ActionActivity.pendingFiles.subFolders.size() > 0) {
			boolean isSelectedAll = true;
			for (FolderNode p : ActionActivity.pendingFiles.subFolders) {
				if (!p.selected) {
					isSelectedAll = false;
					break;
				}
			}
			folders.get(0).selected = isSelectedAll;
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * A folder row tapped (FolderOpenEvent): its files show in the folders' place, one type-1 item
	 * each, whose pick SelectionListener counts as the folder's box does.
	 */
	public void openFolder(FolderNode folder) {
		// The task is never executed; it only groups the given files through
		// buildSingleFileGroups, so it needs no listener.
		GroupFilesTask task = new GroupFilesTask(getContext(), fileType, null);
		task.files = folder.files;
		// The folder list is kept before folders is replaced, so back can restore it.
		openedFrom = folders;
		folders = task.buildSingleFileGroups();
		adapter = new FolderPreviewAdapter(getContext(), folders, new SelectionListener(this), fileType);
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		recyclerView.setAdapter(adapter);
		refreshSelection();
	}

	/** Back on a folder's files: the folders show again, their boxes as the picks left them. */
	@Override
	public void onBackPressed() {
		if (openedFrom == null) {
			super.onBackPressed();
			return;
		}
		// updateContent builds a new adapter for the restored list, and refreshSelection then
		// reapplies the flags, since picks made inside the folder may have changed them.
		folders = openedFrom;
		openedFrom = null;
		updateContent();
		refreshSelection();
	}

	@Override
	public void onDestroyView() {
		// a page built again shows its folders
		if (openedFrom != null) {
			folders = openedFrom;
			openedFrom = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public final void updateContent() {
		handler.post(new HideProgressRunnable(this));

		if (folders != null && folders.size() > 0) {
			// Once inflated, setting the stub's visibility acts on the inflated view; before
			// inflation there is nothing to hide.
			if(emptyView != null) {
				emptyStub.setVisibility(View.INVISIBLE);
			}

			recyclerView.setVisibility(View.VISIBLE);
			FolderSelectionListener listener = new FolderSelectionListener(this);

			if(fileType == 1) {
				AppFolderAdapter appAdapter = new AppFolderAdapter(getContext(), folders, listener, fileType);
				adapter = appAdapter;
				// Half the item spacing goes on each side; for example, itemSpacing 24 gives 12 px
				// of side padding.
				int sidePadding = appAdapter.itemSpacing / 2;
				int topPadding = (int) getResources().getDimension(R.dimen.dp_16);
				int bottomPadding = 0;
				recyclerView.setPadding(sidePadding, topPadding, sidePadding, bottomPadding);
				// updateContent can run again on the same RecyclerView (after back), so the
				// decoration is added only when there is none, which keeps spacing from stacking.
				if (recyclerView.getItemDecorationCount() == 0) {
					recyclerView.addItemDecoration(new SpacingDecoration(sidePadding, appAdapter.itemSpacing), -1);
				}
				recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, LinearLayoutManager.VERTICAL, false));
			} else {
				recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

				// A type other than 2, 3 or 4 leaves adapter as it was before.
				if (fileType == 2) {
					adapter = new MediaFolderAdapter(getContext(), folders, listener, fileType);
				} else if (fileType == 3) { // Music
					adapter = new AudioFolderAdapter(getContext(), folders, listener, fileType);
				} else if (fileType == 4) { // Photo
					adapter = new FolderPreviewAdapter(getContext(), folders, listener, fileType);
				}
			}

			if(adapter != null) {
				recyclerView.setAdapter(adapter);
			}
		} else {
			// A ViewStub inflates only once, so the empty view is built on the first empty result
			// and reused after that.
			if (emptyView == null) {
				emptyView = emptyStub.inflate();

				if(fileType == 1) { // App
					TextView appTextView = emptyView.findViewById(ViewIds.empty_view);
					appTextView.setText(getString(StringResources.choose_file_empty_app_tip));
				} else if(fileType == 3) { // Music
					TextView audioTextView = emptyView.findViewById(ViewIds.empty_view);
					audioTextView.setText(getString(StringResources.choose_file_empty_audio_tip));
				} else if(fileType == 4) { // Photo
					TextView photoTextView = emptyView.findViewById(ViewIds.empty_view);
					photoTextView.setText(getString(StringResources.choose_file_empty_photo_tip));
				}
			}

			if(emptyView != null) {
				emptyStub.setVisibility(View.VISIBLE);
			}

			// INVISIBLE hides the list but keeps its layout space.
			recyclerView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
