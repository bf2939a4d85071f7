/*
 * Shows remote server entries in a RecyclerView backed by a FileSelection model, which is shared
 * through the hosting activity when that activity is a RemoteHost. loadServers runs a
 * ServerLoadTask on a pooled executor, and results come back through the SmbListener callbacks,
 * which swap the adapter's items and show or hide a lazily inflated empty view. User actions go
 * out as local broadcasts on "intent_server". The receiver registered in onCreateView and
 * unregistered in onDestroyView handles type 15 by deleting the named entry.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ServerListFragment extends Fragment implements SmbListener,
        EntryListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView recyclerView;
    public RemoteEntry serverEntry;

    public ServerListAdapter adapter;
    public View addButton;
    public FileSelection serverModel;
    public ViewStub emptyStub;
    public View emptyView;

    @Override
    public void onItemAction(int viewId, Object sourceItem, int position) {
        final RemoteEntry entry = (RemoteEntry)sourceItem;
        Log.d("serverList", Strings.newBuilder("server entry = ").append(entry.name).toString());
        if (position == 2) {
            ServerEditDialog serverFragment = new ServerEditDialog();
            Bundle args = new Bundle();
            args.putSerializable("key_entry", entry);
            serverFragment.setArguments(args);
            serverFragment.show(getChildFragmentManager(), "add");
        }
    }

    @Override
    public void onRefresh() {
        loadServers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == 1) {
                if (data != null) {
                    Serializable serializable = data.getSerializableExtra("key_entry");
                    if (serializable instanceof RemoteEntry) {
                        serverModel.addEntry((RemoteEntry) serializable);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Log.d("serverList", "onClick");
        Analytics.track(new EventMessage("smbAddClicked", AnalyticsConstants.DEFAULT));
        // Sends type 18 with no entry. This fragment's own receiver acts only on type 15, so it
        // ignores this broadcast.
        broadcastAction(18, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        args.getInt("key_type");
        Serializable serverEntry = args.getSerializable("key_entry");
        if (serverEntry instanceof RemoteEntry) {
            this.serverEntry = (RemoteEntry)serverEntry;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            IntentFilter filter = new IntentFilter("intent_server");
            // Pairs with the unregister in onDestroyView, so the receiver lives only as long as
            // the view. Without an activity nothing is registered.
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
        }
        return inflater.inflate(R.layout.fragment_server_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
        super.onDestroyView();
        // the empty view went with the view; the next view inflates its own from its stub
        emptyView = null;
        // The model can outlive this view because the activity may hold it. Clearing the listener
        // stops it calling back into a fragment whose view is gone.
        serverModel.listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(ViewIds.file_list_recycler_view);
        addButton = view.findViewById(ViewIds.add_server);
        addButton.setOnClickListener(this);
        // An existing loader on a RemoteHost activity is reused; otherwise a new model is created
        // and stored there, so a recreated view gets the same model. Without a RemoteHost, each
        // view gets its own model.
        if (getActivity() instanceof RemoteHost) {
            FileSelection fileSelection = ((RemoteHost) getActivity()).getLoader();
            if (fileSelection != null) {
                serverModel = fileSelection;
            } else {
                serverModel = new FileSelection(getActivity());
                ((RemoteHost) getActivity()).setLoader(serverModel);
            }
        } else {
            serverModel = new FileSelection(getActivity());
        }
        serverModel.listener = this;
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ServerListAdapter(this);
        recyclerView.setAdapter(adapter);
        emptyStub = view.findViewById(ViewIds.empty_layout);
        // Loading starts only after the adapter and stub are set, because the callbacks write
        // adapter.items and may inflate the stub.
        loadServers();
    }

    public void loadServers() {
        // Each call replaces the model's loadTask with a fresh task. It runs on the pooled
        // executor, and results arrive through the model's listener.
        serverModel.loadTask = new ServerLoadTask(serverModel);
        serverModel.loadTask.executeOnExecutor(ExecutorPool.getExecutor());
    }

    public final void showEmptyView() {
        // A ViewStub can be inflated only once, so the inflated view is cached and later calls
        // only make it visible.
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
        }
        if (emptyView == null) {
            return;
        }

        emptyView.setVisibility(View.VISIBLE);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while detached are ignored.
            if (getActivity() == null) {
                return;
            }
            final int type = intent.getIntExtra("key_type", 0);
            final Serializable serverEntry = intent.getSerializableExtra("key_entry");
            if (type == 15) {
                // Drop the removed server from the model and notify the listener.
                FileSelection model = serverModel;
                RemoteEntry removed = (RemoteEntry) serverEntry;
                Iterator<RemoteEntry> iterator = model.entries.iterator();
                while (iterator.hasNext()) {
                    // Entries match by id, not by object identity. The loop stops at the first
                    // match, so with duplicate ids only the first is removed.
                    if (iterator.next().id == removed.id) {
                        iterator.remove();
                        break;
                    }
                }
                List list = model.buildList();
                boolean modified = model.modified;
                // The listener is this fragment while its view exists and null afterwards. When it
                // is null, only the model and its persisted copy change.
                SmbListener listener = model.listener;
                if (listener != null) {
                    listener.onServersUpdated(list, modified);
                }
                model.persist();
            }
        }
    };

    @Override
    public void onServersLoaded(Object servers, Throwable throwable) {
        final List<RemoteEntry> list = (List)servers;
        // An empty list shows the empty view. A non-empty one hides an already inflated empty view
        // with GONE (8). The adapter then takes the list reference itself and redraws everything.
        // The throwable is not examined.
        if (list.isEmpty()) {
            showEmptyView();
        } else if (emptyView != null) {
            emptyView.setVisibility(8);
        }
        adapter.items = list;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onServersUpdated(Object servers, boolean hasChanges) {
        final List<RemoteEntry> list = (List)servers;
        // Handled the same way as onServersLoaded, and hasChanges is not read.
        if (list.isEmpty()) {
            showEmptyView();
        } else if (emptyView != null) {
            emptyView.setVisibility(8);
        }
        adapter.items = list;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onServerClicked(Object server) {
        final RemoteEntry entry = (RemoteEntry)server;
        Log.d("serverList", Strings.newBuilder("server entry = ").append(entry.name).toString());
        // The chosen entry is wrapped in an SmbEntry and broadcast as type 1.
        broadcastAction(1, new SmbEntry(entry));
    }

    /**
     * Broadcasts on "intent_server", the same action this fragment's receiver listens to, so its
     * own receiver also sees every message. Does nothing while detached, and the entry may be
     * null.
     */
    public final void broadcastAction(int type, SmbEntry entry) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent("intent_server");
        intent.putExtra("key_type", type);
        intent.putExtra("key_entry", entry);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }
}
