package unnamed;

/** One track of a file to cast: its mime type (e.g. video/avc) and, for video, its size. */
public final class TrackFormat {
    public final String type;
    public final int width;
    public final int height;

    public TrackFormat(String type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "TrackFormat{type='" + type + "', " + width + "x" + height + "}";
    }
}
