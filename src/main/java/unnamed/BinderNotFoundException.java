package unnamed;

/**
 * Thrown by {@link MultiTypeAdapter} for an item whose class has no registered binder.
 */
public class BinderNotFoundException extends RuntimeException {
  public final Class<?> itemClass;

  public BinderNotFoundException(String message, Class<?> itemClass) {
    super("Have you registered the " + itemClass.getName() + " type and its binder to the adapter or types?\n" + message);
    this.itemClass = itemClass;
  }
}
