package unnamed;

/**
 * An entry of the transfer or history list (a count header, a file, an image grid).
 */
public interface HistoryEntry {
}
