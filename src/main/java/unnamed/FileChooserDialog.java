package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A dialog that lists the folders and the files with one of extensions in a folder. A folder opens
 * on click (the first row goes up, but never above root); a file is kept in selectedFile and the
 * dialog dismissed, so the caller reads it in its dismiss listener.
 */
public class FileChooserDialog extends Dialog implements AdapterView.OnItemClickListener {
    /** The top folder the user can go up to, null for none. */
    public File root;
    /** Lower-case extensions without the dot; null lists every file. */
    public String[] extensions;
    public File directory;
    /** The file the user picked, null until one is. */
    public File selectedFile;
    public final List<File> items = new ArrayList<>();
    public final ArrayAdapter<String> adapter;
    public final ListView listView;

    public FileChooserDialog(Context context) {
        super(context);
        listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    /** Lists dir: the way up first (unless dir is root), then folders, then matching files, by name. */
    public void changeDirectory(File dir) {
        directory = dir;
        items.clear();
        adapter.clear();
        File parent = dir.getParentFile();
        if (parent != null && (root == null || !dir.equals(root))) {
            items.add(parent);
            adapter.add(getContext().getString(StringResources.parent_folder));
        }
        File[] files = dir.listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        for (File file : files) {
            if (file.isDirectory() && !file.isHidden()) {
                items.add(file);
                adapter.add(file.getName() + "/");
            }
        }
        for (File file : files) {
            if (file.isFile() && accepts(file.getName())) {
                items.add(file);
                adapter.add(file.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    public boolean accepts(String name) {
        if (extensions == null) {
            return true;
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String e : extensions) {
            if (e.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = items.get(position);
        if (file.isDirectory()) {
            changeDirectory(file);
        } else {
            selectedFile = file;
            dismiss();
        }
    }
}
