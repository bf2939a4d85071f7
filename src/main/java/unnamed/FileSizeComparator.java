/*
 * Orders File objects by ascending size as computed by the given SizeCalculator, which runs twice
 * per comparison, once for each file.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

public class FileSizeComparator implements Comparator {
    public final SizeCalculator sizeCalculator;

    public FileSizeComparator(SizeCalculator sizeCalculator) {
        this.sizeCalculator = sizeCalculator;
    }

    @Override
    public int compare(Object o1, Object o2) {
        long s1 = sizeCalculator.calculate((File) o1);
        long s2 = sizeCalculator.calculate((File) o2);
        return s1 > s2 ? 1 : s1 < s2 ? -1 : 0;
    }
}
