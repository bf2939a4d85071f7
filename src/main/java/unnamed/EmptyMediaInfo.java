package unnamed;

/**
 * The media info of a file that could not be read: every field unknown.
 */
public class EmptyMediaInfo extends BasicMediaInfo {
}
