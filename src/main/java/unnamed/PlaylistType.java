package unnamed;

/**
 * Kind of a music playlist in history.db's playlist table (its Type column): a list the user
 * made, or the one favourites list.
 */
public enum PlaylistType {
    COMMON(0),
    FAVOURITE(1);

    public final int value;

    PlaylistType(int value) {
        this.value = value;
    }
}
