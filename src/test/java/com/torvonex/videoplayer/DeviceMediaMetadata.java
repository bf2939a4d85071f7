package com.torvonex.videoplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import com.torvonex.media.FFDecoderStandIn;
import java.io.File;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Stand-in for the phone's media metadata reader (MediaMetadataRetriever; Robolectric's answers only what a test
 * registered). It reads a local file as the phone does, through the header reader of the decoder stand-in
 * (FFDecoderStandIn): duration, picture size, MIME type, whether it has video and audio, and the picture embedded in
 * it (an MP4/M4A's cover, an MP3's ID3 picture). The start command (AppLauncher.Launch) names it in its @Config
 * shadows.
 */
@Implements(MediaMetadataRetriever.class)
public class DeviceMediaMetadata extends ShadowMediaMetadataRetriever {
  FFDecoderStandIn file;

  void read(File f) {
    try {
      file = FFDecoderStandIn.open(f);
    } catch (IOException e) {
      file = null;
    }
  }

  @Implementation
  @Override
  protected void setDataSource(String path) {
    read(new File(path));
    super.setDataSource(path);
  }

  @Implementation
  @Override
  protected void setDataSource(Context context, Uri uri) {
    if (uri.getScheme() == null || "file".equals(uri.getScheme())) read(new File(uri.getPath()));
    super.setDataSource(context, uri);
  }

  @Implementation
  @Override
  protected String extractMetadata(int key) {
    String given = super.extractMetadata(key);
    if (given != null || file == null) return given;
    switch (key) {
      case MediaMetadataRetriever.METADATA_KEY_DURATION:
        return file.duration > 0 ? Integer.toString(file.duration) : null;
      case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
        return file.width > 0 ? Integer.toString(file.width) : null;
      case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
        return file.height > 0 ? Integer.toString(file.height) : null;
      case MediaMetadataRetriever.METADATA_KEY_MIMETYPE:
        return file.mimeType;
      case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
        return file.streamTypes.contains(0) ? "yes" : null;
      case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
        return file.streamTypes.contains(1) ? "yes" : null;
      default:
        return null;
    }
  }

  @Implementation
  protected byte[] getEmbeddedPicture() {
    return file != null ? file.cover : null;
  }
}
