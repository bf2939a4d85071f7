package unnamed;

import java.io.File;

/**
 * Works out the size of a file for {@link FileSizeComparator}.
 */
public interface SizeCalculator {
    long calculate(File file);
}
