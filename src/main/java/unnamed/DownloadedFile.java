package unnamed;

import java.io.File;

/**
 * A status file of the status saver: one found in the messaging app's status folder, or one saved
 * into the app's folder. status tells how far saving it got; isNew marks a status that came after
 * the saver was last opened.
 */
public class DownloadedFile extends File {

    /** Not saved yet: the user can save it. */
    public static final int STATUS_NOT_SAVED = 1;
    /** Being copied into the save folder. */
    public static final int STATUS_SAVING = 2;
    /** A copy is in the save folder. */
    public static final int STATUS_SAVED = 3;

    public boolean isNew;
    public int status;

    public DownloadedFile(File file, int status) {
        super(file.getPath());
        this.status = status;
    }

    public boolean isVideo() {
        String name = getName().toLowerCase();
        return name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv") || name.endsWith(".webm");
    }
}
