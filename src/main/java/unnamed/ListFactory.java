package unnamed;

import java.util.LinkedList;

public class ListFactory implements ObjectFactory {
    /**
     * The provider is ignored. Every create() returns a new, empty LinkedList.
     */
    public ListFactory(FactoryProvider provider) {}

    @Override
    public Object create() {
        return new LinkedList<>();
    }
}
