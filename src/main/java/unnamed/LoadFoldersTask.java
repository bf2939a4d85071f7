package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Lists the folders of a save-path chooser page off the main thread (the storage roots for an
 * empty path, else the path's subfolders) and hands them to the page on its handler.
 */
public class LoadFoldersTask implements Runnable {

    public final ReceiverFolderPathFragment fragment;

    public LoadFoldersTask(ReceiverFolderPathFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Context context = fragment.getActivity();
        if (context == null) {
            return;
        }
        final List<FolderNode> list = FileUtils.listFolderChoices(context, fragment.currentPath);
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment.getActivity() == null) {
                    return;
                }
                fragment.folders.clear();
                fragment.folders.addAll(list);
                ReceiverFolderPathFragment.refreshView(fragment);
            }
        });
    }
}
