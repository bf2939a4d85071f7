package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list in insertion order that holds each element once: adding an element already held is
 * ignored and answers false.
 */
public class IndexedList<E> extends ArrayList<E> {

    public IndexedList() {
    }

    public IndexedList(int capacity) {
        super(capacity);
    }

    @Override
    public boolean add(E e) {
        return !contains(e) && super.add(e);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean changed = false;
        for (E e : c) {
            changed |= add(e);
        }
        return changed;
    }
}
