/*
 * Task holder that only passes its owner to the base constructor.
 */
package unnamed;

public class FileTaskHolder extends BaseTaskHolder {

    public FileTaskHolder(TaskHolderOwner owner) {
        super(owner);
    }
}
