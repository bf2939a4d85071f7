/*
 * Holds a width-by-height grid of bytes stored row-major as grid[y][x], so every accessor takes x
 * first but indexes the row first. toString prints cells holding 0 or 1 as digits and any other
 * value as blank space.
 */
package unnamed;

/**
 * Byte grid indexed by x and y.
 */
public final class ByteMatrix {

    public final byte[][] grid;
    public final int width;
    public final int height;

    public ByteMatrix(int width, int height) {
        // Rows are the outer dimension, so width 3 and height 2 gives two arrays of three bytes
        // each. An x or y outside the grid throws ArrayIndexOutOfBoundsException in every
        // accessor.
        grid = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte getValue(int x, int y) {
        return grid[y][x];
    }

    @Override
    public String toString() {
        // Each cell takes two characters, so 2 * width * height covers the cells. The newline
        // after each row adds height more characters beyond the reserved capacity, and the builder
        // grows to fit.
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            byte[] rowVal = grid[y];
            for (int x = 0; x < width; ++x) {
                byte val = rowVal[x];
                switch (val) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }

    public void setValue(int x, int y, int value) {
        grid[y][x] = (byte) value;
    }

    public void setBit(int x, int y, boolean bit) {
        // Writes exactly 1 or 0, so cells set here always print as a digit in toString.
        grid[y][x] = bit ? (byte) 1 : 0;
    }

}
