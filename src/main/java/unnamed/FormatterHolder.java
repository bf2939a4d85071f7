package unnamed;

import java.util.Formatter;

/**
 * A Formatter and the StringBuilder it writes into, kept together so the builder can be cleared
 * between uses.
 */
public class FormatterHolder {
    public final StringBuilder builder;
    public final Formatter formatter;

    public FormatterHolder(StringBuilder builder, Formatter formatter) {
        this.builder = builder;
        this.formatter = formatter;
    }
}
