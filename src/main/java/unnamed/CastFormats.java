package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What a Cast receiver plays: the video and audio codecs of the Cast media support list, and
 * mime types of files by extension.
 */
public final class CastFormats {
    public static final ArrayList<MediaFormat> videoFormats = new ArrayList<>(Arrays.asList(
            new MediaFormat("video/avc", 1080),
            new MediaFormat("video/x-vnd.on2.vp8", 1080),
            new MediaFormat("video/x-vnd.on2.vp9", 2160),
            new MediaFormat("video/hevc", 2160),
            // Containers, for files whose tracks could not be read.
            new MediaFormat("video/mp4", 0),
            new MediaFormat("video/webm", 0),
            new MediaFormat("video/x-matroska", 0)));

    public static final ArrayList<MediaFormat> audioFormats = new ArrayList<>(Arrays.asList(
            new MediaFormat("audio/mp4a-latm", 0),
            new MediaFormat("audio/mpeg", 0),
            new MediaFormat("audio/vorbis", 0),
            new MediaFormat("audio/opus", 0),
            new MediaFormat("audio/flac", 0),
            new MediaFormat("audio/raw", 0),
            new MediaFormat("audio/ac3", 0),
            new MediaFormat("audio/eac3", 0),
            new MediaFormat("audio/mp4", 0),
            new MediaFormat("audio/x-wav", 0),
            new MediaFormat("audio/wav", 0)));

    /** Mime type by the path's extension; null when unknown. */
    public static String getMimeType(String path) {
        if (path == null) {
            return null;
        }
        ContentTypes.initialize();
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return null;
        }
        return ContentTypes.mimeTypes.get(path.substring(dot + 1).toLowerCase());
    }

    /** Case-insensitive; a supported type ending in '/' matches every type under it. */
    public static boolean matches(String type, String supported) {
        if (type == null || supported == null) {
            return false;
        }
        type = type.toLowerCase();
        supported = supported.toLowerCase();
        return supported.endsWith("/") ? type.startsWith(supported) : type.equals(supported);
    }

    /**
     * Every video track must be in the list (4K formats only on Ultra models); a file whose tracks
     * could not be read is judged by its container type.
     */
    public static boolean isVideoSupported(CastDeviceInfo device, List<TrackFormat> tracks) {
        if (tracks == null || tracks.isEmpty()) {
            return false;
        }
        boolean ultra = device != null && device.modelName != null && device.modelName.toLowerCase().contains("ultra");
        for (TrackFormat track : tracks) {
            boolean found = false;
            for (MediaFormat format : videoFormats) {
                if (matches(track.type, format.type)
                        && (format.maxHeight == 0 || track.height <= (ultra ? format.maxHeight : Math.min(format.maxHeight, 1080)))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
