package unnamed;

import org.ccil.cowan.tagsoup.HTMLSchema;

/** One shared TagSoup HTML schema (building it is slow) for subtitle HTML parsing. */
public final class HtmlSchema {
    public static final HTMLSchema instance = new HTMLSchema();
}
