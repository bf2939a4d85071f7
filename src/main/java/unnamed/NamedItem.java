/*
 * Abstract base giving subclasses a public, mutable name field.
 */
package unnamed;

public abstract class NamedItem {
    public String name;

    public NamedItem(String name) {
        this.name = name;
    }

}
