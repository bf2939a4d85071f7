/*
 * Throws a NullPointerException for a null Field and keeps no state.
 */
package unnamed;

import java.lang.reflect.Field;

public final class FieldGuard {
    @SuppressWarnings("ConstantConditions")
    public FieldGuard(Field f) {
        if (f == null) throw new NullPointerException();
    }
}
