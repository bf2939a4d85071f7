package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered item classes of a {@link MultiTypeAdapter} with their binders and linkers, in parallel lists.
 */
public class TypePool {
  public final List<Class<?>> classes = new ArrayList<>();
  public final List<BaseRecyclerAdapter<?, ?>> binders = new ArrayList<>();
  public final List<ItemLinker<?>> linkers = new ArrayList<>();

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("registered: ");
    for (Class<?> clazz : classes) {
      sb.append(clazz.getSimpleName()).append(",");
    }
    return sb.append("\n").toString();
  }
}
