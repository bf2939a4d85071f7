package unnamed;

import android.net.Uri;

import java.util.Comparator;
import java.util.Locale;

/**
 * One subtitle track the player can show: its source, name and language, and its text by time.
 * Times are in ms of the subtitle's own clock (SubView applies sync and speed).
 */
public interface Subtitle {
    /** flags(): the track is embedded in the media file. */
    int INTERNAL = 0x10000;
    /** flags(): the track may be chosen automatically. */
    int SELECTABLE = 0x20000;
    /** flags(): decoded by FFPlayer. */
    int FF = 0x400000;

    /** Higher priority first, then by name. */
    Comparator<Subtitle> COMPARATOR = new Comparator<Subtitle>() {
        @Override
        public int compare(Subtitle a, Subtitle b) {
            int diff = b.priority() - a.priority();
            if (diff != 0) {
                return diff;
            }
            String na = a.name() != null ? a.name() : "";
            String nb = b.name() != null ? b.name() : "";
            return na.compareToIgnoreCase(nb);
        }
    };

    String typeName();

    Uri uri();

    /** The location of the track's file as a string (the uri for non-file sources). */
    String path();

    String name();

    Locale locale();

    int flags();

    int priority();

    boolean isComplex();

    boolean isValid();

    /** Whether this build can show the track at all; unsupported ones are listed but not enabled. */
    boolean isSupported();

    void setEnabled(boolean enabled);

    void setTranslation(int mode, double rate);

    /** Time of the last change before the current position, or -1. */
    int previous();

    /** Time of the next change after the current position, or Integer.MAX_VALUE. */
    int next();

    /** What is shown at time, or null. */
    Object content(int time);

    /** Moves to time; true when the shown content changed. */
    boolean update(int time);

    void close();
}
