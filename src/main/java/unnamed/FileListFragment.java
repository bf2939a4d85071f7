/*
 * Shows the entries of one SMB location, taken from the fragment arguments, as a list or a
 * three-column grid, and reports user actions to the host through local broadcasts on the
 * "intent_server" action. onViewCreated wires up a SmbListTask that holds this fragment through a
 * weak reference. loadEntries starts an EntryLoadTask on the shared executor, and results are
 * handled in onLoadFinished and onLoadError. The layout type is kept both per instance and in a
 * static field, so a change made in one instance is applied by the others when they resume.
 * Swipe-to-refresh checks connectivity first; when offline it empties the list and shows the
 * disconnect view.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvonex.protocol.smb.SMB2Client;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FileListFragment extends Fragment implements SmbListener, EntryListener, SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView recyclerView;
    public ViewStub emptyStub;
    public View emptyView;
    public SwipeRefreshLayout refreshLayout;
    public TextView disconnectView;

    public RecyclerView.LayoutManager linearLayoutManager;
    public RecyclerView.LayoutManager gridLayoutManager;
    /**
     * 1 means the grid; 0 and any other value mean the list, as decided in applyLayoutType.
     */
    public int layoutType;
    /**
     * Shared by all instances; onResume adopts it when it differs from this instance's layoutType.
     */
    public static int savedLayoutType;
    public EntryListAdapter listAdapter;
    public EntryGridAdapter gridAdapter;

    /**
     * Location to list, read from the "key_entry" argument; it stays null when that argument is
     * missing or is not an SmbEntry.
     */
    public SmbEntry entry;

    /**
     * Copy of the last loaded entries; onViewCreated shows it instead of reloading when it is
     * non-empty, e.g. after the view is recreated.
     */
    public List<SmbEntry> entries;

    /**
     * Created anew in every onViewCreated; onDestroyView detaches it and cancels its task.
     */
    public SmbListTask loader;

    @Override
    public void onItemClick(int position, Object item, int extra) {
        SmbEntry clicked = (SmbEntry) item;
        if (clicked == null) {
            return;
        }
        // Type 1 entries go out alone with key_type 1, the same broadcast that onEntryClick sends.
        if (clicked.type == 1) {
            sendEntryIntent(1, clicked);
            return;
        }
        // Only an entry found in the loaded list gets the multi-file broadcast; otherwise it falls
        // through to the single-entry one.
        if (entries.indexOf(clicked) != -1) {
            // hand over all file entries so the receiver can move between them
            ArrayList<SmbEntry> files = new ArrayList<>();
            for (SmbEntry candidate : entries) {
                if (candidate.type == 0) {
                    files.add(candidate);
                }
            }
            // With three type-0 entries and the second one clicked, the broadcast carries all
            // three with key_index 1; a lone file falls through to key_type 2 with only itself.
            if (files.size() > 1) {
                SmbEntry[] allFiles = files.toArray(new SmbEntry[files.size()]);
                int index = files.indexOf(clicked);
                FragmentActivity activity = getActivity();
                // A detached fragment sends nothing here and does not fall back to the single
                // broadcast.
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent("intent_server");
                intent.putExtra("key_type", 3);
                intent.putExtra("key_entry", allFiles);
                intent.putExtra("key_index", index);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                return;
            }
        }
        SmbEntry[] single = {clicked};
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent("intent_server");
            intent.putExtra("key_type", 2);
            intent.putExtra("key_entry", single);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, entry stays null and layoutType stays 0.
        if (getArguments() == null) {
            return;
        }

        Serializable s = getArguments().getSerializable("key_entry");
        layoutType = getArguments().getInt("key_layout_type");

        if (s instanceof SmbEntry) {
            entry = (SmbEntry) s;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = ((RecyclerView) view.findViewById(ViewIds.file_list_recycler_view));
        refreshLayout = ((SwipeRefreshLayout) view.findViewById(ViewIds.refresh_layout));
        emptyStub = view.findViewById(ViewIds.empty_layout);
        disconnectView = view.findViewById(ViewIds.network_disconnect);

        refreshLayout.setOnRefreshListener(this);

        // The loader holds this fragment weakly, so a finished load does not keep a destroyed
        // fragment reachable.
        loader = new SmbListTask(entry, getContext());
        loader.listener = new WeakReference<>(this);

        // Must run before setEntries, which needs the adapter that applyLayoutType creates and
        // throws a NullPointerException without it.
        applyLayoutType(layoutType);

        // Entries kept from an earlier view are shown with no network round trip; a null or empty
        // list triggers a load.
        if (entries != null && entries.size() != 0) {
            setEntries(entries);
        } else {
            loadEntries();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SmbListTask loader = this.loader;
        WeakReference<SmbListener> listener = loader.listener;
        // The listener is cleared only while it still points at this fragment; the task is
        // cancelled whenever no listener is left, so a loader another listener holds keeps
        // running.
        if (listener != null && listener.get() != null && loader.listener.get() == this) {
            loader.listener = null;
        }
        if (loader.listener == null) {
            AsyncTask task = loader.task;
            if (task != null) {
                task.cancel(true);
                loader.task = null;
            }
        }
        loader.loading = false;
        // Adapters are dropped along with the view; applyLayoutType builds new ones for the next
        // view.
        listAdapter = null;
        gridAdapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadEntries() {
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        // Any earlier load is cancelled first, so loader.task only ever holds the newest task.
        AsyncTask task = loader.task;
        if (task != null) {
            task.cancel(true);
            loader.task = null;
        }
        loader.loading = true;
        (loader.task = new EntryLoadTask(loader)).executeOnExecutor(ExecutorPool.getExecutor());
    }

    public void loadIfConnected() {
        Context context = getContext();
        boolean connected = true;
        try {
            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
                connected = false;
            }
        } catch (Exception e) {
            // a failed check counts as connected
        }

        // Offline: clears both the fragment's copy and the loader's list, shows an empty list, and
        // swaps the empty view for the disconnect message.
        if (!connected) {
            hideRefreshing();

            if (entries != null) {
                entries.clear();
            }

            loader.entries.clear();

            // A fresh list is passed because setEntries ignores null.
            setEntries(new ArrayList<SmbEntry>());

            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }

            disconnectView.setVisibility(View.VISIBLE);

        } else {
            loadEntries();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Picks up a layout change made by another instance through the static savedLayoutType.
        if (layoutType != savedLayoutType) {
            setLayoutType(savedLayoutType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setLayoutType(int layoutType) {
        savedLayoutType = layoutType;

        applyLayoutType(layoutType);

        // Prefers the loader's entries and falls back to the fragment's copy when the loader has
        // none.
        setEntries(loader.getEntries().size() == 0 ? entries : loader.getEntries());
    }

    public void applyLayoutType(int layoutType) {

        // The first visible position is carried over so a switch keeps the user near the same
        // place; GridLayoutManager extends LinearLayoutManager, so this works from the grid too,
        // and with no manager yet the position is 0.
        int position = 0;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }

        RecyclerView.LayoutManager layoutManager;
        switch (layoutType) {
            case 1:
                // Three columns; GridSpanListener supplies the span size of each item.
                gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                ((GridLayoutManager) gridLayoutManager).setSpanSizeLookup(new GridSpanListener(this));
                layoutManager = gridLayoutManager;
                // Each adapter is created once per view and reused on later switches.
                recyclerView.setAdapter(gridAdapter == null ? gridAdapter = new EntryGridAdapter(this) : gridAdapter);

                break;

            case 0:
                linearLayoutManager = new LinearLayoutManager(getActivity());
                layoutManager = linearLayoutManager;
                recyclerView.setAdapter(listAdapter == null ? listAdapter = new EntryListAdapter(this) : listAdapter);

                break;

            default:
                linearLayoutManager = new LinearLayoutManager(getActivity());
                layoutManager = linearLayoutManager;
                recyclerView.setAdapter(listAdapter == null ? listAdapter = new EntryListAdapter(this) : listAdapter);

                break;
        }

        this.layoutType = layoutType;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(position);
    }

    /**
     * Hands the list itself, not a copy, to the adapter that matches layoutType; that adapter must
     * already exist.
     */
    public final void setEntries(List<SmbEntry> entries) {
        if (entries == null) {
            return;
        }

        if (layoutType == 1) {
            if (gridAdapter == null) {
                throw null;
            }
            gridAdapter.entries = entries;
            gridAdapter.notifyDataSetChanged();

        } else {
            if (listAdapter == null) {
                throw null;
            }
            listAdapter.entries = entries;
            listAdapter.notifyDataSetChanged();

        }
    }

    public final void sendEntryIntent(int type, SmbEntry entry) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent("intent_server");
        intent.putExtra("key_type", type);
        intent.putExtra("key_entry", entry);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    @Override
    public void onEntryClick(Object entry) {
        sendEntryIntent(1, (SmbEntry) entry);
    }

    @Override
    public void onLoadFinished(Object result, boolean playConnect) {
        List<SmbEntry> data = (List<SmbEntry>) result;
        hideRefreshing();
        disconnectView.setVisibility(View.GONE);
        // The fragment keeps its own copy while the adapter gets the data list itself.
        this.entries = new ArrayList<>(data);
        setEntries(data);
        if (data.isEmpty()) {
            // The stub is inflated on the first empty result only; later empty results reuse the
            // same view.
            if (emptyView == null) {
                emptyView = emptyStub.inflate();
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public final void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadError(Object result, Throwable throwable) {
        hideRefreshing();
        SmbEntry entry = this.entry;
        FragmentActivity activity = getActivity();
        // Without a throwable, no broadcast or analytics event is sent, though the spinner is
        // still hidden.
        if (activity == null || throwable == null) {
            return;
        }
        Intent intent = new Intent("intent_server");
        intent.putExtra("key_type", 17);
        intent.putExtra("key_entry", entry);
        int msgResId = StringResources.smb_error_des;
        // Tests run in order, so an InvalidPathException that is also an IOException would get the
        // I/O message; any other throwable keeps the generic text.
        if (throwable instanceof IllegalArgumentException || throwable instanceof IllegalStateException) {
            msgResId = StringResources.smb_error_illegal_state;
        } else if (throwable instanceof SMB2Client.AccessDeniedException) {
            msgResId = StringResources.smb_error_access_denied;
        } else if (throwable instanceof IOException) {
            msgResId = StringResources.smb_error_io_execption;
        } else if (throwable instanceof SMB2Client.InvalidPathException) {
            msgResId = StringResources.smb_error_invalid_path;
        }
        intent.putExtra("key_msg", getString(msgResId));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

        // Known exception types report their simple class name; every other throwable is grouped
        // as "other errors".
        String cause = "other errors";
        if (throwable instanceof IllegalArgumentException || throwable instanceof IllegalStateException) {
            cause = throwable.getClass().getSimpleName();
        } else if (throwable instanceof SMB2Client.AccessDeniedException) {
            cause = throwable.getClass().getSimpleName();
        } else if (throwable instanceof SMB2Client.InvalidPathException) {
            cause = throwable.getClass().getSimpleName();
        } else if (throwable instanceof IOException) {
            cause = throwable.getClass().getSimpleName();
        }

        // The failure is also tracked with its cause, and the throwable itself is logged.
        EventProvider event = new EventMessage("smbConnectingFailed",
                AnalyticsConstants.DEFAULT);
        event.getParams().put("cause", cause);
        Analytics.track(event);
        Analytics.logException(throwable);

    }

    @Override
    public void onRefresh() {
        // A swipe reloads only after the connectivity check.
        loadIfConnected();
    }
}
