package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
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
public final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {

    public final Gson codec;
    public final TypeAdapter<T> delegate;
    public final Type type;

    public RuntimeTypeAdapter(Gson codec, TypeAdapter<T> delegate, Type type) {
        this.codec = codec;
        this.delegate = delegate;
        this.type = type;
    }

    /**
     * Reading always uses the delegate. The runtime type only matters when writing.
     */
    @Override
    public T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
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
            TypeAdapter<T> runtimeTypeAdapter = (TypeAdapter<T>) codec.getAdapter(TypeToken.get(chosen));
            // The runtime-type adapter TypeAdapter used unless it TypeAdapter a ReflectiveTypeAdapterFactory.Adapter while the delegate TypeAdapter not.
            if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)
                    || delegate instanceof ReflectiveTypeAdapterFactory.Adapter) {
                // Use the adapter for the runtime type
                runtimeTypeAdapter.write(out, value);
                return;
            }
        }
        // Fall back to the default: the delegate
        delegate.write(out, value);
    }
}
