package unnamed;

import android.net.Uri;
import android.text.SpannableStringBuilder;

import com.torvonex.collection.SeekableNativeStringMap;
import com.torvonex.subtitle.PolishStylizer;
import com.torvonex.text.NativeString;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * A subtitle track read from a text subtitle file (SubtitleParser), indexed by time in a
 * SeekableNativeStringMap. Its content at a time is the formatted text of the cue covering it.
 */
public class TextSubtitle extends FileSubtitle {
    public final Uri uri;
    public final String typeName;
    public final String name;
    public final Locale locale;
    public final NativeString text;
    public final SeekableNativeStringMap map;
    public boolean enabled;
    /** Begin of the cue last shown by update, or -1 when none was. */
    public int shownBegin = -1;

    public TextSubtitle(Uri uri, String typeName, String name, Locale locale, NativeString text) {
        super("file".equals(uri.getScheme()) ? uri.getPath() : null);
        this.uri = uri;
        this.typeName = typeName;
        this.name = name;
        this.locale = locale;
        this.text = text;
        this.map = new SeekableNativeStringMap(text, 0, text.length());
    }

    /**
     * Reads file. name is shown in the track list (default: the file name); mediaName is the
     * name of the video, used to read a language from "video.en.srt".
     */
    public static TextSubtitle open(File file, String name, String mediaName) throws IOException {
        String type = SubtitleFormats.typeOf(file.getName());
        NativeString text = SubtitleParser.parse(file, type);
        if (type == null) {
            type = SubtitleFormats.SRT;
        }
        if (name == null) {
            name = file.getName();
        }
        return new TextSubtitle(Uri.fromFile(file), type, name, localeOf(file.getName(), mediaName), text);
    }

    /**
     * The language named between the video's name and the extension ("movie.en.srt",
     * "movie.eng.srt", "movie.English.srt"), or null.
     */
    public static Locale localeOf(String fileName, String mediaName) {
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String tag;
        if (mediaName != null && base.length() > mediaName.length() + 1 && base.startsWith(mediaName)) {
            tag = base.substring(mediaName.length() + 1);
        } else {
            int inner = base.lastIndexOf('.');
            if (inner < 0) {
                return null;
            }
            tag = base.substring(inner + 1);
        }
        tag = tag.replace('_', '-');
        if (tag.length() == 2 || (tag.length() == 5 && tag.charAt(2) == '-')) {
            Locale locale = Locale.forLanguageTag(tag);
            return locale.getLanguage().isEmpty() ? null : locale;
        }
        for (Locale locale : Locale.getAvailableLocales()) {
            try {
                if (tag.length() == 3 && tag.equalsIgnoreCase(locale.getISO3Language())) {
                    return new Locale(locale.getLanguage());
                }
            } catch (java.util.MissingResourceException ignored) {
                // A locale without a three-letter code cannot match.
            }
            if (tag.equalsIgnoreCase(locale.getDisplayLanguage(Locale.ENGLISH))) {
                return new Locale(locale.getLanguage());
            }
        }
        return null;
    }

    @Override
    public String typeName() {
        return typeName;
    }

    @Override
    public Uri uri() {
        return uri;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public Locale locale() {
        return locale;
    }

    @Override
    public int flags() {
        return SELECTABLE;
    }

    @Override
    public int priority() {
        return SubtitleFormats.SSA.equals(typeName) ? 6 : 5;
    }

    @Override
    public boolean isComplex() {
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        shownBegin = -1;
    }

    @Override
    public void setTranslation(int mode, double rate) {
    }

    @Override
    public int previous() {
        return map.previous();
    }

    @Override
    public int next() {
        int next = map.next();
        int end = map.end();
        // While a cue shows, the next change is its end unless another cue starts first.
        return end >= 0 && end < next && shownBegin >= 0 ? end : next;
    }

    @Override
    public Object content(int time) {
        if (!map.seek(time)) {
            return null;
        }
        String value = map.get(map.begin(), 0);
        if (value == null) {
            return null;
        }
        SpannableStringBuilder text = SpannableStringBuilder.valueOf(TextFormatter.format(value, map.begin()));
        if (SubtitleFormats.MPL2.equals(typeName) || SubtitleFormats.MICRODVD.equals(typeName)) {
            PolishStylizer.applyItalicSpans(text);
        }
        return text;
    }

    @Override
    public boolean update(int time) {
        int begin = map.seek(time) ? map.begin() : -1;
        boolean changed = begin != shownBegin;
        shownBegin = begin;
        return changed;
    }

    @Override
    public void close() {
        enabled = false;
    }
}
