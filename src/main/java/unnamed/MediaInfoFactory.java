/*
 * Converts a CastMediaEntity into a Cast MediaInfo for a buffered stream, titled with the entity's
 * file name and typed from its play URI. It returns null for a null entity or an empty play URI,
 * and also when building throws, since the exception is printed and swallowed.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;

public final class MediaInfoFactory {

    public MediaInfo toMediaInfo(CastMediaEntity entity) {
        MediaInfo mediaInfo = null;
        if (entity == null || TextUtils.isEmpty(entity.playUri.toString())) {
            return null;
        } else {
            try {
                String fileName = entity.getFileName();

                MediaMetadata metadata =
                        new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
                metadata.putString(MediaMetadata.KEY_TITLE, fileName);

                mediaInfo = new MediaInfo.Builder(entity.getEncodedPlayUrl())
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .setContentType(ContentTypes.forUri(entity.playUri))
                        .setMetadata(metadata)
                        .build();
                AppUtils.buildLogMessage(this, "build", entity.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mediaInfo;
    }
}
