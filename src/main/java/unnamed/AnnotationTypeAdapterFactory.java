/*
 * Resolves Gson type adapters from a type's @JsonAdapter annotation. create reads the annotation
 * from the raw type and passes it to createAdapter, which builds the named class through the
 * shared ConstructorConstructor. It either uses that instance directly as the adapter or, when it
 * is a factory, asks it for an adapter for the requested type.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

public final class AnnotationTypeAdapterFactory implements TypeAdapterFactory {
  public final ConstructorConstructor constructorConstructor;

  public AnnotationTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
    this.constructorConstructor = constructorConstructor;
  }

  public static TypeAdapter<?> createAdapter(
      ConstructorConstructor constructorConstructor, Gson codec, TypeToken<?> type, JsonAdapter annotation) {
    Class<?> value = annotation.value();
    TypeAdapter<?> typeAdapter;

    // A TypeAdapter class is itself the adapter. A TypeAdapterFactory class is constructed and
    // then asked for an adapter, and the factory may return null for a type it declines.
    if (TypeAdapter.class.isAssignableFrom(value)) {
      typeAdapter = (TypeAdapter<?>) constructorConstructor.get(TypeToken.get(value))
          .construct();
    } else if (TypeAdapterFactory.class.isAssignableFrom(value)) {
      typeAdapter = ((TypeAdapterFactory) constructorConstructor.get(TypeToken.get(value)).construct())
          .create(codec, type);
    } else {
      throw new IllegalArgumentException(
          "@JsonAdapter value must be TypeAdapter or TypeAdapterFactory reference.");
    }

    return typeAdapter;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> TypeAdapter<T> create(Gson codec, TypeToken<T> targetType) {
    JsonAdapter annotation = targetType.getRawType().getAnnotation(JsonAdapter.class);
    // Returning null for unannotated types lets Gson try its other factories.
    if (annotation == null) {
      return null;
    }

    return (TypeAdapter<T>) createAdapter(constructorConstructor, codec, targetType, annotation);
  }
}
