package unnamed;

/**
 * What a LoadTask loaded.
 */
public class LoadResult {
}
