/*
 * Loads one category of files off the main thread, groups them into FolderNode lists and hands the
 * lists to the fragment behind the callback. onPreExecute posts a progress runnable to the
 * fragment's handler. doInBackground picks a loader and a grouping by mode and stores the result
 * in groups. onPostExecute then appends that list to the fragment's folders and asks it to redraw.
 * The callback must be a FragmentListenerAdapter, since each phase casts it to reach the fragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupFilesTask extends AsyncTask{
    public List<FolderNode> groups;
    public Context context = null;
    public List<FileInfo> files= null;
    /**
     * Selects the doInBackground branch: 1 listInstalledApps, 2 listVideoFiles grouped by
     * filePathPrefix, 3 listAudioFiles one node per file, 4 listImageFiles grouped by parent
     * folder; any other value leaves groups unchanged.
     */
    public int mode;
    public Callback listener;


    public GroupFilesTask(Context context, int mode, Callback listener){
        this.context = context;
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * 每个文件单独成组
     *
     * @return 文件分组
     */
    public final List buildSingleFileGroups() {
        // Null or empty files give null rather than an empty list, so callers must null-check.
        if (this.files == null || this.files.size() == 0) {
            return null;
        }
        List<FolderNode> groups = new ArrayList<>();
        for (int i = 0; i < this.files.size(); i++) {
            FolderNode item = new FolderNode();
            item.path = this.files.get(i).filePath;
            item.title = this.files.get(i).name;
            List<FileInfo> list = new ArrayList<>();
            list.add(this.files.get(i));
            item.files = list;
            // Type 1 marks a node holding one file; the folder branches in doInBackground use type
            // 0.
            item.type = 1;
            groups.add(item);
        }
        return groups;
    }


    @Override
    public void onPreExecute() {
        ChooseTypeFolderFragment frag = ((FragmentListenerAdapter) this.listener).fragment;
        frag.handler.post(new ShowProgressRunnable(frag));
        super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] params) {
        {
            if (this.mode == 2) { //按文件夹分类显示
                this.files = FileUtils.listVideoFiles(this.context);
                // An empty result sets groups to null, so onPostExecute adds nothing; the loader
                // must not return null, since size() is called directly.
                if (files.size() == 0)
                    groups = null;
                else {
                    groups = new ArrayList<>();
                    // 按文件夹分类
                    Set<String> keySet = new HashSet<>();
                    // Files sharing a filePathPrefix land in one list, in the order they were
                    // listed.
                    Map<String, List<FileInfo>> content = new HashMap<>();
                    for (int i = 0; i < files.size(); i++) {
                        FileInfo fileinfo = this.files.get(i);
                        String key = fileinfo.filePathPrefix;
                        if (!keySet.contains(key)) {
                            List<FileInfo> list = new ArrayList<>();
                            list.add(fileinfo);
                            content.put(key, list);
                            keySet.add(fileinfo.filePathPrefix);
                        } else {
                            content.get(key).add(fileinfo);
                        }
                    }
                    // HashMap iteration order is unspecified, which is why the node list is sorted
                    // afterwards.
                    for (Map.Entry<String, List<FileInfo>> entry : content.entrySet()){
                        FolderNode item = new FolderNode();
                        item.path = entry.getKey();
                        item.title = getLastPathSegment(entry.getKey());
                        item.files = entry.getValue();
                        item.type = 0;
                        groups.add(item);
                    }
                    Collections.sort(this.groups, new VideoGroupComparator(this));
                }
            } else if (this.mode == 3) {//按单文件显示
                files = FileUtils.listAudioFiles(this.context);
                // Each file becomes its own node; the sort is skipped when there were no files and
                // groups is null.
                groups = buildSingleFileGroups();
                if (groups != null) {
                    Collections.sort(groups, new AudioGroupComparator(this));
                }
            } else if (this.mode == 4) { /*按文件夹分类显示 */
                this.files =FileUtils.listImageFiles(this.context);
                if (files.size() == 0)
                    groups = null;
                else {
                    groups = new ArrayList<>();
                    // 按文件夹分类
                    Set<String> keySet = new HashSet<>();
                    Map<String, List<FileInfo>> content = new HashMap<>();
                    for (int i = 0; i < files.size(); i++) {
                        FileInfo fileinfo = this.files.get(i);
                        // For example, /sdcard/DCIM/a.jpg gives key /sdcard/DCIM and title DCIM; a
                        // filePath with no slash makes lastIndexOf return -1, and substring then
                        // throws.
                        String key = fileinfo.filePath;
                        // Grouped by the whole parent folder path, so two folders with the same name stay apart.
                        key = key.substring(0,key.lastIndexOf("/"));
                        if (!keySet.contains(key)) {
                            List<FileInfo> list = new ArrayList<>();
                            list.add(fileinfo);
                            content.put(key, list);
                            keySet.add(key);
                        } else {
                            content.get(key).add(fileinfo);
                        }
                    }
                    for (Map.Entry<String, List<FileInfo>> entry : content.entrySet()){
                        FolderNode item = new FolderNode();
                        item.path = entry.getKey();
                        item.title = getLastPathSegment(entry.getKey());
                        item.files = entry.getValue();
                        item.type = 0;
                        groups.add(item);
                    }
                    Collections.sort(this.groups, new ImageGroupComparator(this));
                }
            } else if (this.mode == 1) { /* 按单文件显示 */
                files = FileUtils.listInstalledApps(this.context);
                if (files.size() != 0) {
                    // Apps are sorted before grouping, since buildSingleFileGroups keeps the order
                    // of files.
                    Collections.sort(files, new AppFileComparator(this));
                }
                groups = buildSingleFileGroups();
            }
            if ((FragmentListenerAdapter) this.listener == null) {
                throw null;
            } else {
                return groups;
            }
        }
    }

    @Override
    public void onPostExecute(Object o) {
        // The returned value is the same list as this.groups, and the method reads the field
        // instead.
        List<FolderNode> groups = (List<FolderNode>) o;
        Callback listener = this.listener;
        List<FolderNode> groups1 = this.groups;
        FragmentListenerAdapter l = (FragmentListenerAdapter) listener;
        Activity activity = l.fragment.getActivity();
        // Skips the update when the fragment is detached or its activity is finishing, so nothing
        // touches a closing UI.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // A null or empty result adds nothing, but updateContent still runs either way.
        if (groups1 != null && groups1.size() > 0) {
            l.fragment.folders.addAll(groups1);
        }

        l.fragment.updateContent();
    }

    public interface Callback {


    }

    /**
     * Takes the text after the last slash: a/b/c gives c, /sdcard gives sdcard, and a/b/ gives b,
     * since split drops trailing empty strings.
     */
    public final String getLastPathSegment(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String[] array = path.split("/");

        if (array != null && array.length > 1) {
            return array[array.length - 1];
        }
        // Reached when split leaves one part or none: abc gives /, and so does / itself, whose
        // split result is empty.
        return "/";
    }
}
