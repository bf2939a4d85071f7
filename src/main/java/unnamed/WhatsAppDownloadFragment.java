/*
 * Shows downloaded files in a three-column grid, with a selection mode for deleting them. It is
 * the view for the presenter created in onCreateView. The presenter pushes file lists through
 * setFiles and deletion results through onFilesDeleted, while this fragment posts delete tasks to
 * the presenter's worker handler and registers its two download receivers. The selection lives in
 * adapter.selected. Changes are mirrored to the select-all box, to the remove button's enabled
 * state and alpha, and to the host activity when it implements DownloadHost.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DiffUtil;
import com.torvonex.videoplayer.prr.R;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.videoplayer.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class WhatsAppDownloadFragment extends Fragment
        implements WhatsAppView<DownloadedFile>, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    public RecyclerView recyclerView;
    public View emptyView;
    public View rootView;
    /**
     * Hidden together with buttonContainer when no more-videos URL is set.
     */
    public View downloadMoreButton;
    public FileAdapter<DownloadedFile> adapter;
    public WhatsAppPresenter presenter;
    public CheckBox selectAllBox;
    public View removeButton;
    public View buttonContainer;
    public View deleteBar;

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public int getItemCount() {
        // Both counts are 0 until onCreateView has created the adapter.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    public int getSelectedCount() {
        return adapter == null ? 0 : adapter.selected.size();
    }

    @Override
    public boolean updateSelectAll(boolean checked) {
        // Runs as the selection changes: remove is enabled only while something is selected, and
        // the host is told with notify false.
        setViewEnabled(removeButton, !adapter.selected.isEmpty());
        notifyHost(false);

        if (checked != selectAllBox.isChecked()) {
            // The listener is detached while the box is set, so onCheckedChanged does not run and
            // select or clear every file. The method returns true only when the box state actually
            // changed.
            selectAllBox.setOnCheckedChangeListener(null);
            selectAllBox.setChecked(checked);
            selectAllBox.setOnCheckedChangeListener(this);
            return true;
        }
        return false;
    }

    @Override
    public void setSelectionMode(boolean selectionMode) {
        // Switching mode clears the selection and rebinds every item. Calling with the current
        // mode keeps the adapter's selection.
        if (adapter.selectionMode != selectionMode) {
            adapter.selected.clear();
            adapter.selectionMode = selectionMode;
            adapter.notifyDataSetChanged();
        }
        setViewEnabled(removeButton, false);
        setViewEnabled(selectAllBox, true);
        // The listener is attached here, so unchecking a checked box goes through onCheckedChanged
        // and clears the whole selection.
        selectAllBox.setChecked(false);
        if (selectionMode) {
            ViewUtils.show(buttonContainer);
            ViewUtils.show(deleteBar);
        } else {
            // Leaving selection mode hides only the delete bar; buttonContainer keeps its
            // visibility.
            ViewUtils.hide(deleteBar);
        }
    }

    @Override
    public void setFiles(List<DownloadedFile> files) {
        if (files.isEmpty()) {
            ViewUtils.show(emptyView);
            ViewUtils.hide(recyclerView);
        } else {
            ViewUtils.hide(emptyView);
            ViewUtils.show(recyclerView);
        }
        // Replace the adapter's files and dispatch the difference
        ArrayList<DownloadedFile> oldFiles = new ArrayList<>(adapter.files);
        // The copy taken just above is needed because the same adapter.files list is cleared and
        // refilled; without it DiffUtil would compare the new list with itself.
        adapter.files.clear();
        adapter.files.addAll(files);
        // detectMoves is true, so reordered files are dispatched as moves rather than as removals
        // and inserts.
        DiffUtil.calculateDiff(new FileDiffCallback<>(oldFiles, adapter.files), true).dispatchUpdatesTo(adapter);
        boolean empty = files.isEmpty();
        // The host hears whether the list is empty only while the activity is alive and implements
        // DownloadHost.
        if (ActivityChecks.isAlive(getActivity()) && getActivity() instanceof DownloadHost) {
            ((DownloadHost) getActivity()).onEmptyChanged(empty);
        }
    }

    @Override
    public void onFilesDeleted(List<DownloadedFile> deletedSnapshot) {
        // Deleted files leave the selection, so the remove button and the host's count match what
        // is still selected.
        adapter.selected.removeAll(deletedSnapshot);
        setViewEnabled(removeButton, !adapter.selected.isEmpty());
        notifyHost(true);
    }

    public final void notifyHost(boolean notify) {
        if (ActivityChecks.isAlive(getActivity()) && getActivity() instanceof DownloadHost) {
            ((DownloadHost) getActivity()).updateSelection(notify);
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whats_app_download, container, false);
        rootView = view;

        // The presenter is created before the adapter, because the adapter is built with it.
        presenter = new WhatsAppPresenterImpl(this);
        downloadMoreButton = view.findViewById(ViewIds.btn_download_more_videos);
        emptyView = view.findViewById(ViewIds.ll_empty);
        buttonContainer = view.findViewById(ViewIds.btn_container);
        deleteBar = view.findViewById(ViewIds.cl_delete_select);
        selectAllBox = (CheckBox) view.findViewById(ViewIds.cb_select_all);
        removeButton = view.findViewById(ViewIds.tv_remove);

        recyclerView = (RecyclerView) view.findViewById(ViewIds.recycler_view);
        // show 3 items per line.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        adapter = new FileAdapter<>(getActivity(), presenter);

        int margin = ViewUtils.dpToPx(getActivity(), 8);
        // The last spacing value is margin only when no more-videos URL is set, which is when the
        // button container is hidden below.
        recyclerView.addItemDecoration(new GridSpacingDecoration(0, margin, margin, 0,
                        margin * 2, margin, margin * 2,
                        TextUtils.isEmpty(WhatsAppPaths.getMoreVideosUrl()) ? margin : 0),
                RecyclerView.NO_POSITION);
        recyclerView.setAdapter(adapter);

        selectAllBox.setOnCheckedChangeListener(this);
        removeButton.setOnClickListener(this);
        downloadMoreButton.setOnClickListener(this);

        boolean noMoreVideosUrl = TextUtils.isEmpty(WhatsAppPaths.getMoreVideosUrl());
        if (noMoreVideosUrl) {
            ViewUtils.hide(buttonContainer);
            ViewUtils.hide(downloadMoreButton);
        } else {
            ViewUtils.show(buttonContainer);
            ViewUtils.show(downloadMoreButton);
        }

        View moreButton = downloadMoreButton;
        int attrId = R.attr.whatsAppSeeMoreButton;
        int select = R.drawable.whats_app_download_more_btn_bg;
        if (moreButton != null) {
            moreButton.setBackgroundResource(ThemeUtils.resolveResourceId(getContext(), attrId, select));
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity comes through the presenter's view, which is this fragment via
        // getHostActivity.
        WhatsAppPresenterImpl presenterImpl = (WhatsAppPresenterImpl) presenter;
        // Both receivers are unregistered in onDestroyView and onDestroy, using the same presenter host activity.
        LocalBroadcastManager.getInstance(presenterImpl.view.getHostActivity()).registerReceiver(presenterImpl.downloadFinishedReceiver,
                new IntentFilter("com.torvonex.videoplayeraction_whats_app_status_file_download_finished"));
        LocalBroadcastManager.getInstance(presenterImpl.view.getHostActivity()).registerReceiver(presenterImpl.downloadFailedReceiver,
                new IntentFilter("com.torvonex.videoplayeraction_whats_app_status_file_download_failed"));
    }

    @Override
    public void onStart() {
        super.onStart();
        ((WhatsAppPresenterImpl) presenter).loadFiles();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WhatsAppPresenterImpl presenterImpl = (WhatsAppPresenterImpl) presenter;
        LocalBroadcastManager.getInstance(presenterImpl.view.getHostActivity()).unregisterReceiver(presenterImpl.downloadFinishedReceiver);
        LocalBroadcastManager.getInstance(presenterImpl.view.getHostActivity()).unregisterReceiver(presenterImpl.downloadFailedReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WhatsAppPresenterImpl presenterImpl = (WhatsAppPresenterImpl) presenter;
        // Pending work on both handlers is dropped, so no queued load or delete reaches the
        // destroyed view. Unregistering again after onDestroyView is harmless, because
        // LocalBroadcastManager ignores receivers it no longer holds.
        presenterImpl.workerHandler.removeCallbacksAndMessages(null);
        presenterImpl.uiHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(presenterImpl.view.getHostActivity()).unregisterReceiver(presenterImpl.downloadFinishedReceiver);
        LocalBroadcastManager.getInstance(presenterImpl.view.getHostActivity()).unregisterReceiver(presenterImpl.downloadFailedReceiver);
    }

    @Override
    public void onClick(View view) {
        // Clicks that ClickGuard reports as debounced are ignored.
        if (ClickGuard.isDebounced(view)) {
            return;
        }

        if (view.getId() == ViewIds.tv_remove) {
            // The selection is copied, so the worker task gets a snapshot while the UI can keep
            // changing adapter.selected.
            ArrayList<DownloadedFile> selected = new ArrayList<>(adapter.selected);
            WhatsAppPresenterImpl presenterImpl = (WhatsAppPresenterImpl) presenter;
            presenterImpl.workerHandler.post(new DeleteFilesTask(presenterImpl, selected));
        } else if (view.getId() == ViewIds.btn_download_more_videos) {
            WebViewActivity.start(
                    getActivity(), WhatsAppPaths.getMoreVideosUrl(), true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (compoundButton.getId() == ViewIds.cb_select_all) {
            // The remove button follows the box. Checking adds each file not yet selected,
            // skipping ones already there so none is added twice, and unchecking clears all. Every
            // item is then rebound and the host is told.
            setViewEnabled(removeButton, checked);
            if (checked) {
                for (DownloadedFile file : this.adapter.files) {
                    if (!this.adapter.selected.contains(file)) {
                        this.adapter.selected.add(file);
                    }
                }
            } else {
                this.adapter.selected.clear();
            }
            adapter.notifyDataSetChanged();
            notifyHost(false);
        }
    }

    public final void setViewEnabled(View view, boolean enable) {
        // A disabled view drops to half alpha. Each property is set only when it differs from the
        // current value.
        if (view.isEnabled() != enable) {
            view.setEnabled(enable);
        }
        float alpha = enable ? 1.0f : 0.5f;
        if (view.getAlpha() != alpha) {
            view.setAlpha(alpha);
        }
    }
}
