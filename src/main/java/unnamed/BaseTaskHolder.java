package unnamed;

/**
 * Holds a task for its owner.
 */
public class BaseTaskHolder {
    public final TaskHolderOwner owner;

    public BaseTaskHolder(TaskHolderOwner owner) {
        this.owner = owner;
    }
}
