package unnamed;

/**
 * Picks, for an item, the offset of its binder among the binders registered for the item's class.
 */
public interface ItemLinker<T> {
  int index(T item);
}
