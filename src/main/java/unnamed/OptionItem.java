package unnamed;

/**
 * One choice of an option dialog and the value it sets.
 */
public class OptionItem {
    public Object value;

    public Object getValue() {
        return value;
    }
}
