package unnamed;

import android.net.Uri;
import android.util.Log;

import com.torvonex.text.NativeString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Subtitle track factory. */
public class SubtitleFactory {

  /** Extensions of the subtitle files looked for beside a video. */
  public static final String[] extensions = SubtitleFormats.extensions;

  /**
   * Loads a subtitle file. name is the name to list it under (null: the file name); filename
   * is the video's file name, used to read a language from "video.en.srt" (when null, a
   * PlayerControl player's uri gives it).
   */
  public static Subtitle[] load(File file, String name, Object player, String filename) throws IOException {
    String mediaName = filename;
    if (mediaName == null && player instanceof PlayerControl && ((PlayerControl) player).getUri() != null) {
      mediaName = ((PlayerControl) player).getUri().getLastPathSegment();
    }
    if (mediaName != null && mediaName.lastIndexOf('.') > 0) {
      mediaName = mediaName.substring(0, mediaName.lastIndexOf('.'));
    }
    TextSubtitle subtitle = TextSubtitle.open(file, name, mediaName);
    // A file that parses to no cue holds no subtitle.
    return subtitle.map.isEmpty() ? new Subtitle[0] : new Subtitle[]{subtitle};
  }

  /** Subtitle files in dirs (null entries skipped) named after the video mediaName. */
  public static List<File> findFiles(String mediaName, String[] dirs) {
    List<File> found = new ArrayList<>();
    for (String dir : dirs) {
      if (dir == null) {
        continue;
      }
      File[] files = new File(dir).listFiles();
      if (files == null) {
        continue;
      }
      for (File file : files) {
        if (file.isFile() && matches(mediaName, file.getName(), false) && !found.contains(file)) {
          found.add(file);
        }
      }
    }
    return found;
  }

  /**
   * Whether candidate (a name, path or uri) is a subtitle of media: the same name without
   * extension, a subtitle extension, and with exact false an optional ".lang" part between.
   */
  public static boolean matches(String media, String candidate, boolean exact) {
    String mediaName = baseName(media);
    String name = lastSegment(candidate);
    if (!SubtitleFormats.isSubtitle(name)) {
      return false;
    }
    String base = name.substring(0, name.lastIndexOf('.'));
    if (base.equalsIgnoreCase(mediaName)) {
      return true;
    }
    return !exact && base.length() > mediaName.length() + 1
        && base.regionMatches(true, 0, mediaName, 0, mediaName.length())
        && base.charAt(mediaName.length()) == '.';
  }

  private static String lastSegment(String path) {
    String name = Uri.decode(path);
    int slash = name.lastIndexOf('/');
    return slash >= 0 ? name.substring(slash + 1) : name;
  }

  private static String baseName(String path) {
    String name = lastSegment(path);
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  /** Create subtitle track. */
  public static Subtitle[] create(Uri uri, String format, NativeString params, PlayerControl ps) {
    // A single PGSSub track is built only when params is null; otherwise, or if construction
    // throws, null is returned.
    if (params == null) {
      try {
        return new Subtitle[]{new FFSubtitleTrack(uri, "PGSSub", params, ps)};
      } catch (Exception e) {
        Log.w("MX.Subtitle", "", e);
      }
    }

    return null;
  }
}
