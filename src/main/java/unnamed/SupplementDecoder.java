/*
 * Requires a.d to equal 60 and otherwise throws NotFoundException; a() then calls a(result, 5) and
 * b(result, 45, 15) in that order on one builder and returns its text.
 */
package unnamed;

import com.google.zxing.NotFoundException;

public abstract class SupplementDecoder extends ax {

    public SupplementDecoder(uu row) {
        super(row);
    }

    @Override
    public String a() {
        try {
            if (a.d != 60) {
                throw NotFoundException.e;
            }
            final StringBuilder result = new StringBuilder();
            a(result, 5);
            b(result, 45, 15);
            return result.toString();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape unchanged.
        throw (T) thrown;
    }
}
