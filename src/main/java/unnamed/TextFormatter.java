package unnamed;

/**
 * Turns the text of one subtitle cue into what SubView shows: tags the app does not know are
 * dropped, known ones (b, i, u, font, ruby …) become spans, line breaks stay.
 */
public final class TextFormatter {
    public static final HtmlTagStripper stripper = new HtmlTagStripper();

    /** time is the cue's begin (ms); the text does not depend on it. */
    public static synchronized CharSequence format(String text, int time) {
        String stripped = stripper.stripTags(text);
        if (stripped.indexOf('<') < 0 && stripped.indexOf('&') < 0) {
            return stripped;
        }
        // Line breaks of the cue become <br>, since HTML parsing folds plain newlines.
        return HtmlRubyConverter.htmlToSpanned(stripped.replace("\n", "<br>"), 0);
    }
}
