package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.text.format.Formatter;

/**
 * The properties dialog of a media file: its file facts and the media info read from it.
 */
public class ConfirmDialog extends DialogBuilder {
    public final Uri uri;
    public final int type;

    public ConfirmDialog(Context context, Uri uri, BasicMediaInfo mediaInfo, Object result, Object owner,
            DatabaseSession session, int type, int index) {
        this(context, uri, mediaInfo, result, owner, session, type, index, uri.getLastPathSegment());
    }

    /** name: the file's name as shown (a private file's original name, not its stored one). */
    public ConfirmDialog(Context context, Uri uri, BasicMediaInfo mediaInfo, Object result, Object owner,
            DatabaseSession session, int type, int index, String name) {
        super(context);
        this.uri = uri;
        this.type = type;
        setTitle(context.getString(StringResources.properties));
        addRow(StringResources.detail_file, name);
        if (result instanceof MediaInfoResult) {
            MediaInfoResult file = (MediaInfoResult) result;
            addRow(StringResources.detail_folder, new java.io.File(file.path).getParent());
            addRow(StringResources.detail_size, Formatter.formatFileSize(context, file.size));
            addRow(StringResources.detail_date, DateUtils.formatDateTime(context, file.lastModified,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
        } else {
            addRow(StringResources.detail_uri, uri.toString());
        }
        if (mediaInfo != null) {
            if (mediaInfo.duration > 0) {
                addRow(StringResources.detail_playtime, ListResources.formatDuration(mediaInfo.duration));
            }
            if (mediaInfo.width > 0 && mediaInfo.height > 0) {
                addRow(StringResources.detail_resolution, mediaInfo.width + " x " + mediaInfo.height);
            }
        }
    }
}
