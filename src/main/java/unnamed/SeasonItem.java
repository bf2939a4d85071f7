package unnamed;

/**
 * A season row of a TV show's episode list (SeasonAdapter).
 */
public class SeasonItem {
    public Object info;
}
