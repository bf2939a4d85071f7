package com.torvonex.videoplayer.list;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.io.Files;
import com.torvonex.media.directory.MediaFile;
import com.torvonex.videoplayer.L;
import com.torvonex.videoplayer.prr.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppConfig;
import unnamed.BaseListEntry;
import unnamed.Dimens;
import unnamed.DirectoryService;
import unnamed.FileOptionsClickListener;
import unnamed.FolderItem;
import unnamed.ListResources;
import unnamed.MediaFileEntry;
import unnamed.MediaFolderList;
import unnamed.MediaItemClickListener;
import unnamed.MediaListBuilder;
import unnamed.MediaListItem;
import unnamed.MediaSearchLoader;
import unnamed.StateHolder;
import unnamed.StringResources;
import unnamed.ViewIds;
import unnamed.WhatsAppEntry;

/**
 * The media list: the folders that hold videos (home), the videos of one folder, or search
 * results. It loads its page through a {@link MediaListBuilder}, sorts it by the list sort order,
 * binds the rows, loads their info and thumbnails, and runs the file actions. It is its own
 * Runnable for refreshing the relative "played" times.
 */
public class MediaListFragment extends Fragment implements Runnable, DirectoryService.Listener {

    /** A row of the list: a section header (entry null) or an entry. */
    public static final class Row {
        public final MediaListItem entry;
        public final CharSequence header;

        Row(MediaListItem entry, CharSequence header) {
            this.entry = entry;
            this.header = header;
        }
    }

    /** A parked info/thumbnail load. */
    public static class LoadRequest {
        public final int flags;
        public final MediaFile file;
        public final MediaFile cover;

        public LoadRequest(int flags, MediaFile file, MediaFile cover) {
            this.flags = flags;
            this.file = file;
            this.cover = cover;
        }
    }

    /** A parked load of a shaped thumbnail. */
    public static class ShapedLoadRequest extends LoadRequest {
        public final String duration;
        public final Bitmap scaled;

        public ShapedLoadRequest(int flags, MediaFile file, MediaFile cover, String duration, Bitmap scaled) {
            super(flags, file, cover);
            this.duration = duration;
            this.scaled = scaled;
        }
    }

    /** Row taps go to the fragment through this. */
    public static class ItemClickHandler {
        public final MediaListFragment fragment;

        public ItemClickHandler(MediaListFragment fragment) {
            this.fragment = fragment;
        }
    }

    /** A file's options menu goes to the fragment through this. */
    public static class OptionsMenuListener {
        public final MediaListFragment mediaListFragment;

        public OptionsMenuListener(MediaListFragment fragment) {
            this.mediaListFragment = fragment;
        }
    }

    /** The checked rows. */
    public static class Selection {
        public final Set<Integer> positions = new HashSet<Integer>();

        public boolean isSelected(int position) {
            return positions.contains(position);
        }
    }

    /** List settings; flags bit 0x100 hides the extra info line. */
    public static class Settings {
        public int flags;
    }

    /** The status saver's row; its close button offers to hide the saver. */
    public static class WhatsAppViewHolder extends RecyclerView.ViewHolder {
        public final MediaListFragment owner;

        public WhatsAppViewHolder(View itemView, MediaListFragment owner) {
            super(itemView);
            this.owner = owner;
            View close = itemView.findViewById(ViewIds.close);
            if (close != null) {
                close.setOnClickListener(new unnamed.WhatsAppCloseClickListener(this));
            }
        }
    }

    /** Rename and delete of list items, asking the user first. */
    public class FileActions {
        public void rename(final MediaListItem item) {
            if (!(item instanceof BaseListEntry)) {
                return;
            }
            final EditText input = new EditText(getActivity());
            input.setId(ViewIds.rename);
            MediaFile file = item.getMediaFile();
            // The entry renames the name without its extension, which stays.
            input.setText(file != null ? Files.parsePath(file.path).name : item.getTitle());
            new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                    .setTitle(StringResources.menu_rename)
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            if (((BaseListEntry) item).rename(input.getText().toString().trim())) {
                                reload(true);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }

        public void delete(final MediaListItem[] items) {
            new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                    .setTitle(StringResources.menu_delete)
                    .setMessage(items.length == 1 ? items[0].getTitle() : String.valueOf(items.length))
                    .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            for (MediaListItem item : items) {
                                MediaFile file = item.getMediaFile();
                                if (file != null && file.getFile().delete()) {
                                    for (MediaFile related : item.getFiles(3, false)) {
                                        related.getFile().delete();
                                    }
                                    item.delete();
                                }
                            }
                            reload(true);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    public ListResources listResources;
    public Toolbar titleBar;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public EditText searchView;
    public final List<Row> items = new ArrayList<Row>();
    public final Adapter adapter = new Adapter();
    public MediaListBuilder builder;
    public boolean frozen;
    public boolean compactMode;
    public boolean thumbsEnabled = true;
    public boolean isBusy;
    public final Settings settings = new Settings();
    public long nextUpdateTime = Long.MAX_VALUE;
    public final Set<MediaListItem> loadingEntries = new HashSet<MediaListItem>();
    public final Map<MediaListItem, LoadRequest> queuedRequests = new HashMap<MediaListItem, LoadRequest>();
    public int lastClickedPosition = -1;
    public ActionMode actionMode;
    public final Selection selection = new Selection();
    public final FileActions fileActions = new FileActions();
    /** The folder shown, null for the home list. */
    public MediaFile folder;
    public String query;

    public static MediaListFragment newInstance(String folderPath) {
        MediaListFragment fragment = new MediaListFragment();
        Bundle args = new Bundle();
        args.putString("folder", folderPath);
        fragment.setArguments(args);
        return fragment;
    }

    public static boolean hasStoragePermission(Activity activity) {
        return activity != null && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Switches list and grid display of media lists (the private folder reads showAsGrid, the adapter isGridMode). */
    public static void toggleGridMode() {
        AppConfig.showAsGrid = AppConfig.isGridMode = !AppConfig.showAsGrid;
    }

    /** Shares the files of items. */
    public static void shareItems(ListResources host, List<MediaListItem> items) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (MediaListItem item : items) {
            MediaFile file = item.getMediaFile();
            if (file != null) {
                uris.add(FileProvider.getUriForFile(host.activity,
                        host.activity.getString(StringResources.file_provider_authorities), file.getFile()));
            }
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("video/*");
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        host.activity.startActivity(Intent.createChooser(intent, null));
    }

    /** Subtitle search of the items: opens the player's subtitle search for the first one. */
    public static void searchSubtitles(MediaListFragment fragment, List<MediaListItem> items) {
        if (!items.isEmpty()) {
            fragment.playUri(items.get(0).uri, "subtitle_search", false, (byte) 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_media_list, container, false);
        listResources = new ListResources(requireActivity());
        titleBar = root.findViewById(ViewIds.toolbar);
        recyclerView = root.findViewById(ViewIds.list);
        emptyView = root.findViewById(ViewIds.empty_view);
        searchView = root.findViewById(ViewIds.search);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        titleBar.inflateMenu(R.menu.media_list);
        titleBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onMenuItem(item.getItemId());
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        String path = getArguments() != null ? getArguments().getString("folder") : null;
        if (path != null) {
            folder = L.directoryService.get().get(path);
            if (folder == null) {
                folder = new MediaFile(path, 514);
            }
        }
        reload(false);
        L.directoryService.listeners.add(this);
        return root;
    }

    /** Files were locked, unlocked or deleted elsewhere: the page is listed again. */
    @Override
    public void onMediaDirectoryChanged() {
        reload(false);
    }

    @Override
    public void onDestroyView() {
        L.directoryService.listeners.remove(this);
        listResources.handler.removeCallbacks(this);
        nextUpdateTime = Long.MAX_VALUE;
        super.onDestroyView();
    }

    public boolean onMenuItem(int id) {
        if (id == ViewIds.search) {
            searchView.setVisibility(searchView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        if (id == ViewIds.refresh) {
            reload(true);
            return true;
        }
        if (id == ViewIds.sort_by) {
            showSortMenu();
            return true;
        }
        return false;
    }

    /** Offers the sort keys; the chosen one (again: reversed) becomes the list sort order. */
    public void showSortMenu() {
        PopupMenu popup = new PopupMenu(getActivity(), titleBar);
        final int[] keys = { 1, 4, 3, 6 };
        final int[] names = { StringResources.detail_title, StringResources.detail_date, StringResources.detail_size,
                StringResources.detail_playtime };
        for (int i = 0; i < keys.length; i++) {
            popup.getMenu().add(Menu.NONE, i, i, names[i]);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                setSortOrder(keys[item.getItemId()]);
                return true;
            }
        });
        popup.show();
    }

    /** Sorts by key; choosing the current first key again reverses it. Kept in the preferences. */
    public void setSortOrder(int key) {
        int current = AppConfig.sortOrders.length > 0 ? AppConfig.sortOrders[0] : 0;
        int first = Math.abs(current) == key ? -current : key;
        AppConfig.sortOrders = first == 1 || first == -1 ? new int[] { first } : new int[] { first, 1 };
        StringBuilder sb = new StringBuilder();
        for (int order : AppConfig.sortOrders) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(order);
        }
        requireActivity().getSharedPreferences(requireActivity().getPackageName() + "_preferences", 0).edit()
                .putString("list.sorts", sb.toString()).apply();
        showItems(builder.items);
    }

    /** Lists the library files whose name holds text; an empty text lists the page again. */
    public void search(String text) {
        query = text.isEmpty() ? null : text;
        reload(false);
    }

    /** Loads the page; rescan first scans the storage again. */
    public void reload(boolean rescan) {
        if (rescan) {
            synchronized (L.directoryService.directory) {
                // As MediaObserver's enable task: entries of files gone from the disk go too.
                L.directoryService.directory.files.clear();
                L.directoryService.directory.needsScan = true;
            }
        }
        FragmentActivity activity = requireActivity();
        builder = query != null ? new MediaSearchLoader(query, activity, this)
                : new MediaFolderList(folder, folder == null ? 2 : 1, activity, this);
        showItems(builder.loadItems());
        builder.updateTitle();
        titleBar.setTitle(getCurrentTitle());
    }

    /** Sorts and shows items, folders first under their headers. */
    public void showItems(MediaListItem[] loaded) {
        MediaListItem[] sorted = loaded.clone();
        Arrays.sort(sorted);
        items.clear();
        boolean folders = false, files = false;
        for (MediaListItem item : sorted) {
            if (item instanceof FolderItem) {
                folders = true;
            } else {
                files = true;
            }
        }
        for (MediaListItem item : sorted) {
            items.add(new Row(item, null));
        }
        if (folders && files) {
            int firstFile = 0;
            while (firstFile < items.size() && items.get(firstFile).entry instanceof FolderItem) {
                firstFile++;
            }
            items.add(firstFile, new Row(null, builder.getHeaderTitle(1)));
        }
        boolean empty = items.isEmpty();
        // The home list opens with the status saver's row while its setting is on (its close button turns it off).
        if (folder == null && query == null && AppConfig.pluginWhatsAppDownloader && !Dimens.isLite) {
            items.add(0, new Row(new WhatsAppEntry(this), null));
        }
        selection.positions.clear();
        loadingEntries.clear();
        queuedRequests.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            CharSequence text = query != null ? builder.getHeaderText(1) : getEmptyText(folder != null
                    ? StringResources.no_videos_in_this_folder : StringResources.no_videos_in_search_result);
            emptyView.setText(text);
        }
    }

    public CharSequence getEmptyText(int resId) {
        return getString(resId);
    }

    public CharSequence getCurrentTitle() {
        return builder != null ? builder.getTitle() : null;
    }

    /** Shows the videos of folder; the page left is the entry's breadcrumb title (MediaFolderList.updateTitle). */
    public void openFolder(MediaFile folder) {
        getParentFragmentManager().beginTransaction()
                .replace(getId(), newInstance(folder.path))
                .addToBackStack(folder.getName())
                .setBreadCrumbTitle(getCurrentTitle())
                .commit();
    }

    /** Plays uri in the player. */
    public void playUri(Uri uri, String action, boolean fromStart, byte decoder) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClassName(requireActivity(), "com.torvonex.videoplayer.pro.ActivityScreen");
        if (action != null) {
            intent.putExtra("action", action);
        }
        intent.putExtra("decode_mode", decoder);
        // The list's videos go along as the player's playlist (next, previous, the end of a video, cast).
        List<Uri> list = new ArrayList<Uri>();
        for (Row row : items) {
            if (row.entry != null && !(row.entry instanceof FolderItem) && !(row.entry instanceof WhatsAppEntry)) {
                list.add(row.entry.uri);
            }
        }
        // As ActivityScreen.startPlayer hands them: over 400 in a playlist file.
        if (list.size() > 400) {
            unnamed.AppUtils.writePlaylistToIntent(intent, list.toArray(new Uri[0]));
        } else {
            intent.putExtra("video_list", list.toArray(new Uri[0]));
        }
        startActivity(intent);
    }

    /** Newly loaded info may change the order: the list is sorted again when asked. */
    public void play(boolean resort) {
        if (resort && builder != null && !frozen) {
            showItems(builder.items);
        }
    }

    /** Called before a load is queued. */
    public void prepareLoad() {
        listResources.thumbShaper.mainHandler.removeCallbacksAndMessages(null);
    }

    /** A load for entry finished: the next parked load runs. */
    public void onLoadFinished(Object entry) {
        loadingEntries.remove(entry);
        if (queuedRequests.isEmpty() || loadingEntries.size() >= 2) {
            return;
        }
        MediaListItem next = queuedRequests.keySet().iterator().next();
        LoadRequest request = queuedRequests.remove(next);
        if (next instanceof StateHolder.StateListener) {
            StateHolder.StateListener listener = (StateHolder.StateListener) next;
            if (request instanceof ShapedLoadRequest) {
                ShapedLoadRequest shaped = (ShapedLoadRequest) request;
                listResources.thumbLoader.loadThumbnail(shaped.flags, shaped.file, shaped.cover, shaped.duration,
                        shaped.scaled, this, listener, true);
            } else {
                listResources.thumbLoader.load(request.flags, request.file, request.cover, this, listener, 0);
            }
            loadingEntries.add(next);
        }
    }

    public void setItemChecked(int position, boolean checked) {
        if (checked) {
            selection.positions.add(position);
        } else {
            selection.positions.remove(position);
        }
        adapter.notifyItemChanged(position);
    }

    /** Rebinds the rows when the relative "played" times change. */
    @Override
    public void run() {
        nextUpdateTime = Long.MAX_VALUE;
        listResources.nextRefreshTime = Long.MAX_VALUE;
        adapter.notifyDataSetChanged();
    }

    /** Rows of the list. */
    public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            Row row = items.get(position);
            return row.entry == null ? 0 : row.entry instanceof FolderItem ? 1 : row.entry instanceof WhatsAppEntry ? 3 : 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            int layout = viewType == 0 ? R.layout.list_header : viewType == 1 ? R.layout.list_row_folder
                    : viewType == 3 ? R.layout.list_row_whats_app : R.layout.list_row_media;
            View view = inflater.inflate(layout, parent, false);
            final RecyclerView.ViewHolder holder = viewType == 3 ? new WhatsAppViewHolder(view, MediaListFragment.this)
                    : new RecyclerView.ViewHolder(view) {
            };
            if (viewType != 0) {
                holder.itemView.setOnClickListener(new MediaItemClickListener(new ItemClickHandler(MediaListFragment.this), holder));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Row row = items.get(position);
            View view = holder.itemView;
            if (row.entry == null) {
                ((TextView) view).setText(row.header);
                return;
            }
            view.setTag(row.entry);
            row.entry.bindView(view);
            if (view instanceof android.widget.Checkable) {
                ((android.widget.Checkable) view).setChecked(selection.isSelected(position));
            }
            View more = view.findViewById(ViewIds.more);
            if (more != null) {
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFileOptions(v, row.entry);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /** The options of one file: share, rename, properties, delete, add to the private folder. */
    public void showFileOptions(View anchor, final MediaListItem item) {
        View sheet = LayoutInflater.from(getActivity()).inflate(R.layout.media_file_options, null);
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setTitle(item.getTitle()).setView(sheet).create();
        final FileOptionsClickListener listener = new FileOptionsClickListener(new OptionsMenuListener(this), item);
        int[] ids = { ViewIds.share, ViewIds.transfer_share, ViewIds.rename, ViewIds.properties, ViewIds.delete,
                ViewIds.option_private_folder };
        for (int id : ids) {
            View option = sheet.findViewById(id);
            if (option != null) {
                option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onClick(v);
                    }
                });
            }
        }
        dialog.show();
    }
}
