/*
 * Runs a remote file browser in a child container. The container shows a server list when no entry
 * is given, or a file list for an SmbEntry, and each deeper level is pushed onto the child back
 * stack. A local broadcast receiver, registered in onViewCreated and removed in onDestroyView,
 * drives navigation and dialogs by an integer key_type. The toolbar's title, grid toggle and
 * refresh item follow the back stack. Playing builds a Uri list, per-Uri subtitle lists and
 * per-Uri credential headers and passes them to ActivityScreen. Several entry points check
 * isStateInvalid first so that no fragment transaction runs after state is saved.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvonex.videoplayer.ActivityScreen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A fragment for remote files
 */
public class RemoteFileFragment extends Fragment implements Toolbar.OnMenuItemClickListener,
        EntryListener<SmbEntry[]>, FragmentManager.OnBackStackChangedListener {
    /**
     * May be null if the inflated layout has no toolbar view; updateTitle returns early in that
     * case.
     */
    public Toolbar toolbar;
    /**
     * The child fragment manager, set in onViewCreated. While it is still null, isStateInvalid
     * reports an invalid state and popBackStackIfNeeded returns false.
     */
    public FragmentManager fragmentManager;
    /**
     * Toggles between 0 and 1. It picks the grid menu icon and is copied into the arguments of
     * each new FileListFragment.
     */
    public int layoutType;

    /**
     * Title used at the server-list level. updateTitle compares against it to decide whether to
     * hide the grid and refresh items.
     */
    public String rootTitle;

    /**
     * Dispatches on key_type. 1 opens an entry, 2 plays from the first entry and 3 plays from
     * key_index. 16 opens AddServerDialog with type 15, and 17 reports a connection failure. 18
     * and 19 open ServerDialog with types 13 and 14. 13 and 14 reset the stack, store the entry
     * and open it, and 20 goes back one level. Any other type is ignored.
     */
    public BroadcastReceiver serverReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The whole broadcast is dropped once the activity is gone or state is saved, because
            // every branch commits fragments or shows dialogs.
            if (isStateInvalid()) {
                return;
            }
            int type = intent.getIntExtra("key_type", 0);
            Serializable object = intent.getSerializableExtra("key_entry");
            String msg = intent.getStringExtra("key_msg");
            if (type == 1) {
                showEntry(((SmbEntry) object), true);
            } else if (type == 16) {
                RemoteEntry entry = (RemoteEntry) object;
                AddServerDialog addDialog = new AddServerDialog();
                Bundle args = new Bundle();
                args.putSerializable("key_entry", entry);
                args.putInt("key_type", 15);
                addDialog.setArguments(args);
                addDialog.show(RemoteFileFragment.this.getChildFragmentManager(), "add");
            } else if (type == 2) {
                playEntries(0, (SmbEntry[]) object);
            } else if (type == 3) {
                int index = intent.getIntExtra("key_index", 0);
                playEntries(index, (SmbEntry[]) object);
            } else if (type == 17) {
                RemoteFileFragment fragment = RemoteFileFragment.this;
                RemoteEntry entry = (RemoteEntry) object;
                // String.valueOf turns a missing msg into the text "null" rather than passing null
                // on to the dialog.
                String message = String.valueOf(msg);
                if (!fragment.isStateInvalid()) {
                    if (entry instanceof SmbEntry) {
                        SmbEntry smbEntry = (SmbEntry) entry;
                        // Not the server root: report the failure and leave this entry
                        if (!TextUtils.equals(smbEntry.url, smbEntry.rootUrl)) {
                            String url;
                            if (smbEntry.type == 0 && smbEntry.url.indexOf("@") > 0) {
                                url = "smb://" + smbEntry.url.substring(smbEntry.url.indexOf("@") + 1);
                            } else {
                                url = smbEntry.url;
                            }
                            // Uri.decode turns percent-escapes such as %20 back into readable
                            // characters for display.
                            ToastUtil.show(fragment.getString(StringResources.smb_error_can_not_open, Uri.decode(url)), false);
                            // Pops one child level if one exists; otherwise the activity handles
                            // back and the user leaves this screen.
                            if (!fragment.popBackStackIfNeeded() && fragment.getActivity() != null) {
                                fragment.getActivity().onBackPressed();
                            }
                            return;
                        }
                    }
                    // Reached for a server root or a non-SMB entry: the failure is shown as a
                    // ConnectErrorDialog on the child manager, with the entry and the message.
                    ConnectErrorDialog errorDialog = new ConnectErrorDialog();
                    Bundle args = new Bundle();
                    args.putSerializable("key_entry", entry);
                    args.putString("key_msg", message);
                    errorDialog.setArguments(args);
                    errorDialog.show(fragment.fragmentManager, "add");
                }
            } else if (type == 18) {
                showServerDialog(RemoteFileFragment.this, null, 13, "");
            } else if (type == 19) {
                showServerDialog(RemoteFileFragment.this, (RemoteEntry) object, 14, String.valueOf(msg));
            } else if (type == 14) {
                // Every pushed level is cleared first, so the stored entry opens on top of the
                // server list, one back step away from it.
                RemoteFileFragment.this.popAllFragments();
                RemoteEntry entry = (RemoteEntry) object;
                updateEntry(RemoteFileFragment.this, entry, type);
                RemoteFileFragment.this.showEntry(new SmbEntry(entry), true);
            } else if (type == 13) {
                RemoteFileFragment.this.popAllFragments();
                RemoteEntry entry = (RemoteEntry) object;
                updateEntry(RemoteFileFragment.this, entry, type);
                RemoteFileFragment.this.showEntry(new SmbEntry(entry), true);
            } else if (type == 20) {
                if (!RemoteFileFragment.this.popBackStackIfNeeded() && RemoteFileFragment.this.getActivity() != null) {
                    RemoteFileFragment.this.getActivity().onBackPressed();
                }
            }
        }
    };

    @Override
    public void onItemClick(int position, Object object, int indexInEntry) {
        // A click plays the whole array, starting at the clicked position.
        playEntries(position, (SmbEntry[]) object);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remote_file, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            // The receiver only lives between this call and onDestroyView. It does nothing if
            // there is no activity yet.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(serverReceiver, new IntentFilter("intent_server"));
        }
        rootTitle = getResources().getString(StringResources.smb_network);
        // Every new view starts at layout 0, so a recreated view does not keep an earlier toggle.
        layoutType = 0;
        toolbar = (Toolbar) view.findViewById(ViewIds.toolbar);
        if (toolbar != null) {
            toolbar.inflateMenu(R.menu.remote_list_menu);
            toolbar.setOnMenuItemClickListener(this);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!popBackStackIfNeeded() && getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
            updateGridIcon(layoutType);
            updateTitle(rootTitle);

            toolbar.setNavigationIcon(R.drawable.icn_back__light);
        }

        fragmentManager = getChildFragmentManager();
        // Register this fragment as a back stack listener
        fragmentManager.addOnBackStackChangedListener(this);

        // The server list is added without a back stack entry, so a stack count of 0 always means
        // the root level.
        showEntry(null, false);
    }

    /**
     * Pops with popBackStackImmediate in a loop, so all levels are gone before the caller's next
     * showEntry. It does nothing when the state is invalid.
     */
    public final void popAllFragments() {
        if (isStateInvalid()) {
            return;
        }

        if (fragmentManager.getBackStackEntryCount() == 0) {
            return;
        }

        while (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
    }

    /**
     * Get current displayed fragment
     *
     * @return fragment
     */
    public Fragment currentFragment() {
        // Returns whatever fragment now occupies the container, or null before the first
        // showEntry.
        return fragmentManager.findFragmentById(ViewIds.remote_file_list_container);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(serverReceiver);
        }
        // Runs after the receiver is removed. isStateInvalid makes it a no-op if the activity is
        // gone or the state was saved.
        popAllFragments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int i = item.getItemId();
        // Refresh reloads the visible fragment according to its type. Any other fragment type gets
        // no refresh.
        if (i == ViewIds.menu_remote_refresh) {
            Fragment fragment = currentFragment();
            if (fragment instanceof FileListFragment) {
                ((FileListFragment) fragment).loadIfConnected();
            } else if (fragment instanceof ServerListFragment) {
                ((ServerListFragment) fragment).loadServers();
            }
        } else if (i == ViewIds.menu_grid) {
            // Flips between 0 and 1, swaps the icon and pushes the new layout only into a visible
            // FileListFragment. Later file lists pick it up from their arguments.
            if (layoutType == 0) {
                layoutType = 1;
            } else {
                layoutType = 0;
            }
            updateGridIcon(layoutType);
            Fragment fragment = currentFragment();
            if (fragment instanceof FileListFragment) {
                ((FileListFragment) fragment).setLayoutType(layoutType);
            }
        }

        // Returning false reports the click as not consumed.
        return false;
    }

    @Override
    public void onBackStackChanged() {
        // At count 0 the server list is on screen, so the root title is used. Otherwise a
        // FileListFragment supplies its entry's displayName, falling back to name when that is
        // empty, or "" when it has no entry.
        String title = rootTitle;
        if (fragmentManager != null) {
            int count = fragmentManager.getBackStackEntryCount();
            if (count != 0) {
                Fragment fragment = currentFragment();
                if (fragment instanceof FileListFragment) {
                    title = (((FileListFragment) fragment).entry != null)
                            ? (TextUtils.isEmpty(((FileListFragment) fragment).entry.displayName))
                            ? ((FileListFragment) fragment).entry.name : ((FileListFragment) fragment).entry.displayName : "";
                }
            }
        }
        updateTitle(title);
    }

    @Override
    public void onEntryClick(Object object) {
        // Only the first element is opened. A null or empty array is logged and ignored.
        SmbEntry[] entries = (SmbEntry[]) object;
        if (entries != null && entries.length > 0) {
            showEntry(entries[0], true);
        } else {
            Log.i("MXRemoteFileFragment", "Invalid entry length:" + (entries != null ? entries.length : 0));
        }
    }

    /**
     * Builds a ServerListFragment for a null entry, or a FileListFragment whose arguments carry
     * the entry and the current layout type. It then swaps it in by removing the current fragment
     * and adding the new one in one transaction. With addToBackStack, the removal is recorded, so
     * popping brings the previous fragment back.
     */
    public final void showEntry(SmbEntry entry, boolean addToBackStack) {
        Fragment current = currentFragment();

        Fragment newFragment;
        if (entry == null) {
            newFragment = new ServerListFragment();
        } else {
            // The local copy shadows the field; the value is taken at call time.
            int layoutType = this.layoutType;

            newFragment = new FileListFragment();
            Bundle args = new Bundle();
            args.putSerializable("key_entry", entry);
            args.putInt("key_layout_type", layoutType);
            newFragment.setArguments(args);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (current != null) {
            if (addToBackStack) {
                // Bread crumb title is the entry's display name
                transaction.setBreadCrumbTitle(entry.displayName);
                transaction.addToBackStack((String) null);
            }
            transaction.remove(current);
        }

        transaction.add(ViewIds.remote_file_list_container, newFragment);
        transaction.commit();
        // Runs the commit now, so currentFragment and the back stack count are already updated
        // when this method returns.
        fragmentManager.executePendingTransactions();
    }

    /**
     * Play entries
     *
     * @param position based 0 index
     * @param entries  array
     */
    public void playEntries(int position, SmbEntry[] entries) {
        if (entries == null) {
            return;
        }
        // An empty array is logged with the requested position and ignored.
        if (entries.length <= 0) {
            Log.i("MXRemoteFileFragment", "Invalid entry: length=" + entries.length + " position=" + position);
            return;
        }
        // listUri[i] matches entries[i]. position must lie in 0..length-1, because
        // listUri[position] is read directly below.
        final Uri[] listUri = new Uri[entries.length];

        HashMap<Uri, ArrayList<Uri>> subTitlesList = new HashMap<Uri, ArrayList<Uri>>();
        HashMap<Uri, HashMap<String, String>> headersList = new HashMap<Uri, HashMap<String, String>>();

        for (int i = 0; i < entries.length; i++) {

            listUri[i] = Uri.parse(entries[i].url);
            ArrayList<Uri> urisSub = null;
            SmbEntry smbEntry = entries[i];

            if (smbEntry.extraUrls != null && smbEntry.extraUrls.length != 0) {
                urisSub = new ArrayList<Uri>(smbEntry.extraUrls.length);

                for (String suburl : smbEntry.extraUrls) {
                    urisSub.add(Uri.parse(suburl));
                }
            }
            // Every Uri gets a subtitle entry, null when the entry has no extra URLs. If the same
            // URL appears twice, the later entry overwrites the earlier one in both maps.
            subTitlesList.put(listUri[i], urisSub);

            // Only type 0 entries get a username/password header map; other types have no key in
            // headersList.
            if (entries[i].type == 0) {
                HashMap<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("username", entries[i].username);
                headerMap.put("password", entries[i].password);
                headersList.put(listUri[i], headerMap);
            }
        }

        // The player receives the selected Uri together with the full list and both maps; the
        // remaining arguments are fixed values.
        ActivityScreen.startPlayer(getActivity(), listUri[position], listUri, subTitlesList,
                null, null, headersList, false, (byte) 0);
    }

    /**
     * Acts only when the host activity implements RemoteHost and returns a loader. Type 14 calls
     * prepare on the entry and copies it into the first stored entry with the same id. It then
     * rebuilds the list, tells the listener and persists. Type 13 hands the entry to addEntry, and
     * any other type does nothing.
     */
    public static void updateEntry(RemoteFileFragment fragment, RemoteEntry entry, int type) {
        if (fragment.getActivity() instanceof RemoteHost) {
            FileSelection fileSelection = ((RemoteHost) fragment.getActivity()).getLoader();
            if (fileSelection == null) {
                return;
            }

            if (type == 14) {
                entry.prepare();
                for (RemoteEntry entry1 : fileSelection.entries) {
                    if (entry1.id == entry.id) {
                        entry1.update(entry);
                        break;
                    }
                }
                List<RemoteEntry> newSelected = fileSelection.buildList();
                // The chained assignment sets modified to true and also passes true to the
                // listener.
                boolean selected = fileSelection.modified = true;
                SmbListener listener = fileSelection.listener;
                if (listener != null) {
                    listener.onServersUpdated(newSelected, selected);
                }
                fileSelection.persist();
            } else if (type == 13) {
                fileSelection.addEntry(entry);
            }
        }
    }

    /**
     * Prefers the parent fragment's child manager and sets this fragment as target, so the dialog
     * can reach it. Without a parent it uses this fragment's own child manager. show(transaction,
     * tag) commits that transaction, and both paths use the tag "add".
     */
    public static void showServerDialog(RemoteFileFragment fragment, RemoteEntry entry, int type, String msg) {
        if (fragment.getActivity() == null) {
            return;
        }
        final ServerDialog serverDialog = new ServerDialog();
        Bundle args = new Bundle();
        args.putSerializable("key_entry", entry);
        args.putInt("key_type", type);
        args.putString("key_msg", msg);
        serverDialog.setArguments(args);

        String fragTag = "add";
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment == null) {
            Log.d("server", "parent is null");
        }
        FragmentTransaction transaction;
        if (parentFragment != null) {
            FragmentManager fragmentManager = parentFragment.getChildFragmentManager();
            transaction = fragmentManager.beginTransaction();
            serverDialog.setTargetFragment(fragment, 0);
        } else {
            FragmentManager fragmentManager = fragment.getChildFragmentManager();
            transaction = fragmentManager.beginTransaction();
        }
        serverDialog.show(transaction, fragTag);
    }

    /**
     * Layout 0 shows ic_grid and any other value shows ic_row. The method returns quietly when the
     * menu or grid item is missing.
     */
    public final void updateGridIcon(int layoutType) {
        Menu menu = toolbar.getMenu();
        if (menu == null) {
            return;
        }

        final MenuItem gridItem = menu.findItem(ViewIds.menu_grid);
        if (gridItem == null) {
            return;
        }

        if (layoutType == 0) {
            gridItem.setIcon(R.drawable.ic_grid);
        } else {
            gridItem.setIcon(R.drawable.ic_row);
        }
    }

    /**
     * True before onViewCreated, once the activity detaches, after the manager is destroyed, or
     * after the state is saved, when committing a transaction would throw IllegalStateException.
     */
    public final boolean isStateInvalid() {
        return getActivity() == null || fragmentManager == null || fragmentManager.isDestroyed()
                || fragmentManager.isStateSaved();
    }

    /**
     * popBackStack is asynchronous, so the count and title update later through
     * onBackStackChanged. It returns true only when a pop was queued, and callers use that to
     * decide whether to forward back to the activity.
     */
    public boolean popBackStackIfNeeded() {
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            if (isStateInvalid()) return false;
            fragmentManager.popBackStack();
            return true;
        }

        return false;
    }

    public final void updateTitle(String title) {
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle(title);

        final MenuItem gridItem = toolbar.getMenu().findItem(ViewIds.menu_grid);
        final MenuItem refreshItem = toolbar.getMenu().findItem(ViewIds.menu_remote_refresh);
        if (gridItem == null) {
            return;
        }
        // At the root title the grid and refresh items are hidden, and any other title, including
        // "", shows them. The test compares text, so a folder whose name equals rootTitle also
        // hides them.
        if (TextUtils.equals(title, rootTitle)) {
            gridItem.setVisible(false);
            refreshItem.setVisible(false);
        } else {
            gridItem.setVisible(true);
            refreshItem.setVisible(true);
        }
    }
}
