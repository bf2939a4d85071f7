package unnamed;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * A {@code TypeAdapter<T>} that delegates according to the runtime types of the object being
 * serialized or the specified type, depending on which has more information.
 * <p>
 *
 * If the runtime type of the object being serialized is more specific than the
 * declared type, this {@code TypeAdapter} defers to the GSON-registered {@code
 * TypeAdapter} for the runtime type. Otherwise it uses the declared type.
 *
 */
public final class RuntimeTypeAdapter<T> extends is<T> {

    public final rr codec;
    public final is<T> delegate;
    public final Type type;

    public RuntimeTypeAdapter(rr codec, is<T> delegate, Type type) {
        this.codec = codec;
        this.delegate = delegate;
        this.type = type;
    }

    /**
     * Reading always uses the delegate. The runtime type only matters when writing.
     */
    @Override
    public T a(JsonReader in) {
        return delegate.a(in);
    }

    @Override
    public void a(JsonWriter out, T value) {
        // Order of preference for choosing type adapters
        // First preference: a type adapter registered for the runtime type
        // Second preference: a type adapter registered for the declared type
        // Third preference: reflective type adapter for the runtime type
        // Fourth preference: reflective type adapter for the declared type

        Type chosen = type;
        // A null value keeps the declared type. Because any Class qualifies, only parameterized or
        // other non-Class declared types keep their declared type for non-null values.
        if (value != null) {
            if (chosen == Object.class
                    || chosen instanceof TypeVariable<?>
                    || chosen instanceof Class<?>) {
                chosen = value.getClass();
            }
        }
        if (chosen != type) {
            @SuppressWarnings("unchecked")
            // Runtime type
            is<T> runtimeTypeAdapter = codec.a(new du(chosen));
            // The runtime-type adapter is used unless it is a ut.a while the delegate is not.
            if (!(runtimeTypeAdapter instanceof ut.a)
                    || delegate instanceof ut.a) {
                // Use the adapter for the runtime type
                runtimeTypeAdapter.a(out, value);
                return;
            }
        }
        // Fall back to the default: the delegate
        delegate.a(out, value);
    }
}
