package unnamed;

import com.google.zxing.NotFoundException;

/**
 * <p>Implements decoding of the EAN-13 format.</p>
 *
 */
public final class Ean13Reader extends iw {

    /**
     * Parity patterns of the first 6 digits for each leading digit, with 0 representing an L-code and 1 representing a G-code:
     * LLLLLL; LLGLGG; LLGGLG; LLGGGL; LGLLGG; LGGLLG; LGGGLL; LGLGLG; LGLGGL; LGGLGL;
     */
    public static final int[] FIRST_DIGIT_PARITIES = {0, 0b0000_1011, 0b0000_1101, 0b0000_1110, 0b0001_0011, 0b0001_1001,
            0b0001_1100, 0b0001_0101, 0b0001_0110, 0b0001_1010};

    /** Run-length counters of the digit being decoded. */
    public final int[] counters = new int[4];

    @Override
    public eu b() {
        return eu.EAN_13;
    }

    @Override
    public int a(uu row, int[] startGuardRange, StringBuilder result) {
        try {
            // counters is shared across calls, so it is cleared before each row.
            counters[0] = 0;
            counters[1] = 0;
            counters[2] = 0;
            counters[3] = 0;
            int end = row.d;
            int rowOffset = startGuardRange[1];

            // Each G-coded digit of the left half sets its bit in the parity mask.
            int parities = 0;
            // Stops early when the row end is reached, which leaves fewer than six digits.
            for (int count = 0; count < 6 && rowOffset < end; count++) {
                int bestMatch = iw.a(row, counters, rowOffset, iw.g);
                // Matches 0 to 9 are L-codes and 10 to 19 are G-codes. Example: 13 appends digit 3
                // and marks a G-code.
                result.append((char) ('0' + bestMatch % 10));
                for (int counter : counters) {
                    rowOffset += counter;
                }
                if (bestMatch >= 10) {
                    // The first digit takes the highest bit. Example: LLGLGG gives 0b001011 = 11,
                    // which matches the entry for leading digit 1.
                    parities |= 1 << (5 - count);
                }
            }

            // The leading digit is inferred from the mask and inserted in front. A mask with no
            // match throws NotFoundException.
            appendFirstDigit(result, parities);

            int[] middleRange = iw.a(row, rowOffset, true, iw.e);
            rowOffset = middleRange[1];

            for (int count = 0; count < 6 && rowOffset < end; count++) {
                int decodedDigit = iw.a(row, counters, rowOffset, iw.f);
                result.append((char) ('0' + decodedDigit));
                for (int counter : counters) {
                    rowOffset += counter;
                }
            }
            // Returns the offset just past the last right-half digit.
            return rowOffset;
        } catch (Throwable thrown) {
            // Lets checked exceptions such as NotFoundException escape without a throws clause.
            throw rethrow(thrown);
        }
    }

    private static void appendFirstDigit(StringBuilder result, int parities) throws NotFoundException {
        for (int digit = 0; digit < 10; digit++) {
            if (parities == FIRST_DIGIT_PARITIES[digit]) {
                result.insert(0, (char) ('0' + digit));
                return;
            }
        }
        throw NotFoundException.e;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
