/*
 * Declares a hook that turns one typed value into a Gson JsonElement.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

public interface ObjectSerializer<T>
{
    JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}
