/*
 * Gives each thread its own flag, starting as false.
 */
package unnamed;

public final class BooleanThreadLocal
        extends ThreadLocal {

    @Override
    public final Object initialValue() {
        return false;
    }
}
