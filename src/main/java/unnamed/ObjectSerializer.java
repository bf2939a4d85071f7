package unnamed;

import java.lang.reflect.Type;

/**
 * Converts src into an as value. typeOfSrc carries the declared type, which keeps generic type
 * arguments that src.getClass() loses.
 */
public interface ObjectSerializer<T>
{
    as serialize(T src, Type typeOfSrc, es context);
}
