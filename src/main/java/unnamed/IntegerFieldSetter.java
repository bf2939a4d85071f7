/*
 * Adapts an android.util.Property typed as Integer so subclasses implement only set(T, int);
 * set(Object, Object) unboxes the value and passes it through set(T, Integer) to that method.
 */
package unnamed;

/**
 * Setter based on int field.
 */
public abstract class IntegerFieldSetter<T> extends android.util.Property {

    public IntegerFieldSetter(String fieldName) {
        super(Integer.class, fieldName);
    }

    public abstract void set(T object, int intValue);

    @SuppressWarnings("unchecked")
    @Override
    public void set(Object obj, Object value) {
        set((T)obj, Integer.valueOf(((Integer)value).intValue()));
    }

    public final void set(T object, Integer value) {
        set(object, value.intValue());
    }
}
