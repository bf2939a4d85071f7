package unnamed;

/**
 * Scans for files; a ResultWaiter is made for one scan.
 */
public class FileScanner {
}
