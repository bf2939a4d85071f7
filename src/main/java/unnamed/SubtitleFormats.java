package unnamed;

import java.util.Locale;

/** The subtitle file formats the app reads, by extension. */
public final class SubtitleFormats {
    public static final String SRT = "SubRip";
    public static final String VTT = "WebVTT";
    public static final String SSA = "SubStationAlpha";
    public static final String MICRODVD = "MicroDVD";
    public static final String MPL2 = "MPL2";
    public static final String SAMI = "SAMI";

    /** Lower-case extensions, without the dot. */
    public static final String[] extensions = {"srt", "ssa", "ass", "vtt", "smi", "sami", "sub", "txt", "mpl"};

    /** The format name for a file name, or null when its extension is not a subtitle one. */
    public static String typeOf(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        switch (fileName.substring(dot + 1).toLowerCase(Locale.US)) {
            case "srt": return SRT;
            case "vtt": return VTT;
            case "ssa": case "ass": return SSA;
            case "smi": case "sami": return SAMI;
            case "sub": return MICRODVD;
            case "txt": case "mpl": return MPL2;
            default: return null;
        }
    }

    public static boolean isSubtitle(String fileName) {
        return typeOf(fileName) != null;
    }
}
