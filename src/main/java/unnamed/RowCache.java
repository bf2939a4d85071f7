package unnamed;

import java.util.Formatter;

/**
 * Stores rows by their offset from the bounds' minimum y.
 */
public class RowCache {
    /**
     * Built from info at construction time; every row index is an offset from its minY.
     */
    public final RowBounds cacheInfo;
    public final Row[] rows;

    public RowCache(RowBounds info) {
        this.cacheInfo = new RowBounds(info);
        // There is one slot per y from minY to maxY, inclusive.
        this.rows = new Row[info.maxY - info.minY + 1];
    }

    /**
     * Returns the row at y, or the nearest stored row within four rows of it.
     *
     * @param y y coordinate
     * @return null if no row is stored nearby
     */
    public final Row getRow(final int y) {
        // A y outside minY..maxY throws ArrayIndexOutOfBoundsException here, before any nearby
        // search.
        Row origin = rows[toRowIndex(y)];
        if (origin != null) {
            return origin;
        }
        // At each distance the row below is tried before the row above, so ties go to the smaller
        // y.
        for (int i = 1; i < 5; i++) {
            int yDown = y - cacheInfo.minY - i;
            if (yDown >= 0) {
                Row downRow = rows[yDown];
                if (downRow != null) {
                    return downRow;
                }
            }
            int yUp = y - cacheInfo.minY + i;
            if (yUp < rows.length) {
                Row upRow = rows[yUp];
                if (upRow != null) {
                    return upRow;
                }
            }
        }
        return null;
    }

    public final int toRowIndex(final int y) {
        return y - cacheInfo.minY;
    }

    @Override
    public String toString() {
        Formatter formatter = new Formatter();
        try {
            // The printed index is the offset from minY, not the y value.
            int i = 0;
            for (Row row : rows) {
                if (row == null) {
                    formatter.format("%3d:    |   %n", i++);
                } else {
                    formatter.format("%3d: %3d|%3d%n", i++, row.rowNumber, row.value);
                }
            }
            return formatter.toString();
        } finally {
            formatter.close();
        }
    }

}
