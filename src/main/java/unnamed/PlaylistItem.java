package unnamed;

import java.util.Comparator;

/**
 * One button of the player screen's quick-button bar (the shortcut list over the video). The
 * kind says which button it is and is what a click reports: 0 background play, 1 shuffle,
 * 2 repeat, 3 playback speed (a text button), 4 mute, 5 equalizer, 6 picture in picture,
 * 7 screen rotation, 8 the chevron that scrolls the bar, 9 the empty header at the bar's end.
 */
public class PlaylistItem {
    public static final int KIND_CHEVRON = 8;
    public static final int KIND_HEADER = 9;
    /** Presentation: an icon button or a text button. */
    public static final int TYPE_ICON = 0;
    public static final int TYPE_TEXT = 1;

    private static final String[] NAMES = {"background_play", "shuffle", "repeat", "speed", "mute",
            "equalizer", "pip", "rotation", "more", "header"};

    public final int kind;
    public final int type;
    public final int flags;
    /** Whether the button shows an on/off state. */
    public final boolean checkable;
    /** The on/off state; only drawn for checkable buttons. */
    public boolean checked;
    /** Whether the button carries the "new" badge. */
    public boolean showNew;
    public int iconRes;
    public String label;
    /** Text size in sp of a text button. */
    public float iconSize;
    /** Whether the chevron points back (the bar is scrolled to its end). */
    public boolean expanded;

    public PlaylistItem(int kind, int type, int flags, boolean checkable, boolean checked, boolean showNew, int iconRes) {
        this(kind, type, flags, checkable, checked, showNew, iconRes, null, 0);
    }

    public PlaylistItem(int kind, int type, int flags, boolean checkable, boolean checked, boolean showNew, int iconRes,
                        String label, float iconSize) {
        this.kind = kind;
        this.type = type;
        this.flags = flags;
        this.checkable = checkable;
        this.checked = checked;
        this.showNew = showNew;
        this.iconRes = iconRes;
        this.label = label;
        this.iconSize = iconSize;
    }

    /** The name analytics reports for a button kind. */
    public static String getShortcutName(int kind) {
        return kind >= 0 && kind < NAMES.length ? NAMES[kind] : "unknown";
    }

    /** Orders by kind, so the chevron and the header come last. */
    public static class ItemComparator implements Comparator<PlaylistItem> {
        @Override
        public int compare(PlaylistItem a, PlaylistItem b) {
            return Integer.compare(a.kind, b.kind);
        }
    }

    /** Orders the buttons by name; the chevron and the header stay last, in that order. */
    public static class NameComparator implements Comparator<PlaylistItem> {
        @Override
        public int compare(PlaylistItem a, PlaylistItem b) {
            boolean aTail = a.kind >= KIND_CHEVRON;
            boolean bTail = b.kind >= KIND_CHEVRON;
            if (aTail || bTail) {
                return aTail && bTail ? Integer.compare(a.kind, b.kind) : aTail ? 1 : -1;
            }
            return getShortcutName(a.kind).compareTo(getShortcutName(b.kind));
        }
    }
}
