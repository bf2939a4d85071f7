package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import com.torvonex.videoplayer.subtitle.SubtitlePanel;

import java.io.File;

/**
 * Lets the user open a subtitle file: a FileChooserDialog of the subtitle files, starting in the
 * folder of the subtitle in use, else the video's folder, else the subtitle folder. The chosen
 * file goes to the listener, to be added beside the tracks already loaded.
 */
public class SubtitleOpener implements DialogInterface.OnDismissListener {
    public final DialogManager manager;
    public final SubtitlePanel.PanelListener listener;
    public final FileChooserDialog chooser;

    /** hasSubtitles: tracks are loaded already (the new file is added to them, replacing none). */
    public SubtitleOpener(Context context, DialogManager manager, Uri mediaUri, boolean hasSubtitles,
                          SubtitlePanel.PanelListener listener) {
        this.manager = manager;
        this.listener = listener;
        File dir = null;
        File current = hasSubtitles ? listener.getSubtitleFile() : null;
        if (current != null) {
            dir = current.getParentFile();
        }
        if (dir == null && mediaUri != null && "file".equals(mediaUri.getScheme())) {
            dir = new File(mediaUri.getPath()).getParentFile();
        }
        if ((dir == null || !dir.isDirectory()) && AppConfig.subtitleFolder != null && AppConfig.subtitleFolder.isDirectory()) {
            dir = AppConfig.subtitleFolder;
        }
        if (dir == null || !dir.isDirectory()) {
            dir = Environment.getExternalStorageDirectory();
        }
        chooser = new FileChooserDialog(context);
        chooser.setTitle(StringResources.choose_subtitle_file);
        chooser.setCanceledOnTouchOutside(true);
        chooser.extensions = SubtitleFormats.extensions;
        chooser.changeDirectory(dir);
        chooser.setOnDismissListener(this);
        if (manager != null) {
            manager.dialogs.add(chooser);
            manager.onDialogAdded(chooser);
        }
        chooser.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (manager != null) {
            manager.onDismiss(dialog);
        }
        File file = chooser.selectedFile;
        if (file != null) {
            listener.onSubtitleSelected(file, false);
        }
    }
}
