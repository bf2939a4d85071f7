package unnamed;

/** A format a cast receiver plays: a mime type, or a type prefix ending in '/'. */
public final class MediaFormat {
    public final String type;
    /** Largest picture height the format plays in (0: any). */
    public final int maxHeight;

    public MediaFormat(String type, int maxHeight) {
        this.type = type;
        this.maxHeight = maxHeight;
    }
}
