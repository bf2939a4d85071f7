package unnamed;

/**
 * The linker of a class registered with one binder: always that binder.
 */
public class ItemLinkerDelegate2<T> implements ItemLinker<T> {
  @Override
  public int index(T item) {
    return 0;
  }
}
