package unnamed;

/**
 * One plain text item of a list; Strings.addWrappedString wraps a string in it.
 */
public class TextEntry {
    public final String text;

    public TextEntry(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
