package unnamed;

/**
 * The linker of a class registered with one binder: always that binder.
 */
public class DefaultLinker<T> implements ItemLinker<T> {
  @Override
  public int index(T item) {
    return 0;
  }
}
