package unnamed;

import android.net.Uri;

import java.util.Locale;

/**
 * Base of text subtitle tracks read through a cursor over their cues: moveTo positions it at a
 * time, getValue gives the text there, next and previous the neighbouring change times.
 * parseName gives the name and language a subtitle file is listed under.
 */
public abstract class BaseTextCursor extends BaseSubtitle {

    /** Name and language of a subtitle file. */
    public static final class NameInfo {
        public final String name;
        public final Locale locale;

        public NameInfo(String name, Locale locale) {
            this.name = name;
            this.locale = locale;
        }
    }

    public final Uri uri;
    public final PlayerControl player;

    public BaseTextCursor(Uri uri, PlayerControl player) {
        this.uri = uri;
        this.player = player;
    }

    /** The text at time index; call after moveTo succeeded. */
    public abstract Object getValue(int index);

    /** Moves to the cue covering time index; false when none does. */
    public abstract boolean moveTo(int index);

    @Override
    public Uri uri() {
        return uri;
    }

    @Override
    public Object content(int time) {
        return moveTo(time) ? getValue(time) : null;
    }

    /**
     * The file name of uri as the name, and the language written between the video's name
     * mediaName and the extension ("movie.en.sup") as the locale (null when there is none).
     */
    public static NameInfo parseName(Uri uri, String mediaName) {
        String name = uri.getLastPathSegment();
        if (name == null) {
            name = uri.toString();
        }
        return new NameInfo(name, TextSubtitle.localeOf(name, mediaName));
    }
}
