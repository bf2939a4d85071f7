/*
 * Lets Gson read and write Java arrays, both plain array classes and generic array types such as
 * T[]. The factory takes the component type, asks Gson for that type's adapter, and builds an
 * adapter that wraps it in a RuntimeTypeAdapter together with the component's raw class. Reading
 * collects the elements into a list, then copies them into a new array of that raw class.
 * Array.get and Array.set box and unbox the elements, so primitive component types go through the
 * same path.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * {@link TypeAdapter} for arrays that wraps each element in a component type adapter.
 */
public final class ArrayTypeAdapter<E> extends TypeAdapter<Object> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public <T> TypeAdapter<T> create(
            Gson gson,
            TypeToken<T> type
        ) {
            Type genericType = type.getType();
            Type componentType;
            if (genericType instanceof GenericArrayType) {
                GenericArrayType arrayType = (GenericArrayType) genericType;
                componentType = arrayType.getGenericComponentType();
            } else if (genericType instanceof Class && ((Class) genericType).isArray()) {
                Class arrayClass = (Class) genericType;
                componentType = arrayClass.getComponentType();
            } else {
                // Not an array type: returning null tells Gson to try its next factory.
                return null;
            }

            TypeAdapter<Object> componentTypeAdapter
                = gson.getAdapter((TypeToken) TypeToken.get(componentType));
            // The raw class is what Array.newInstance gets in read: for List<String>[] the
            // component type is List<String> and the new array is a List[].
            return new ArrayTypeAdapter(
                gson,
                componentTypeAdapter,
                TypeToken.get(componentType).getRawType()
            );
        }
    };

    public final Class<E> componentType;
    public final TypeAdapter<E> elementAdapter;

    public ArrayTypeAdapter(
        Gson codec,
        TypeAdapter<E> componentTypeAdapter,
        Class<E> componentType
    ) {
        this.elementAdapter = new RuntimeTypeAdapter<>(
            codec,
            componentTypeAdapter,
            componentType
        );
        this.componentType = componentType;
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        // A JSON null maps to a null array, not an empty one.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        // Elements are buffered because the length is unknown until endArray; an empty JSON array
        // yields a zero-length array.
        ArrayList list = new ArrayList();
        in.beginArray();
        while (in.hasNext()) {
            E instance = elementAdapter.read(in);
            list.add(instance);
        }
        in.endArray();
        Object array = Array.newInstance(this.componentType, list.size());
        for (int i = 0; i < list.size(); i++) {
            Array.set(array, i, list.get(i));
        }
        return array;
    }

    @Override
    public void write(JsonWriter out, Object array) throws IOException {
        if (array == null) {
            out.nullValue();
            return;
        }

        out.beginArray();
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            @SuppressWarnings("unchecked")
            E element = (E) Array.get(array, i);
            elementAdapter.write(out, element);
        }
        out.endArray();
    }
}
