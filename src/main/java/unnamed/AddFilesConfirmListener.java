package unnamed;

import android.content.DialogInterface;

import java.util.List;

/**
 * "Add" in the confirm dialog: locks the chosen paths; the fragment's lockedFilesObserver gets the
 * result.
 */
public class AddFilesConfirmListener implements DialogInterface.OnClickListener {
    public final PrivateFolderAddFragment fragment;
    public final List<String> paths;

    public AddFilesConfirmListener(PrivateFolderAddFragment fragment, List<String> paths) {
        this.fragment = fragment;
        this.paths = paths;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VideoFileManager.getInstance().lockFiles(paths, fragment.lockedFilesObserver, "insideFolder");
    }
}
