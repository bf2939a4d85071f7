package unnamed;

/**
 * The owner a BaseTaskHolder is made for.
 */
public interface TaskHolderOwner {
}
