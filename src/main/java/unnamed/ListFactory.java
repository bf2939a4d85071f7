/*
 * Gson ObjectConstructor that ignores its ConstructorConstructor and returns a new empty
 * LinkedList on every construct call.
 */
package unnamed;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedList;

public class ListFactory implements ObjectConstructor {
    public ListFactory(ConstructorConstructor provider) {}

    @Override
    public Object construct() {
        return new LinkedList<>();
    }
}
