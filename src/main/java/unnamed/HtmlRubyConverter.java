/*
 * Converts an HTML string to styled text using a TagSoup parser configured with HtmlSchema,
 * feeding parse events into an HtmlToSpannedConverter together with one shared static
 * RubyTagHandler. After parsing, each paragraph span is trimmed of a trailing blank line or
 * dropped if empty. When parenthesizeRt is 0, the handler marks ruby bases and rt texts with
 * zero-width marker spans while parsing. A second pass then cuts each rt text out of the string
 * and lays it, as a SpannedFragment, over the base it annotated. Any other parenthesizeRt value
 * leaves rt text inline between parentheses instead.
 */
package unnamed;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ParagraphStyle;

import com.torvonex.text.HtmlToSpannedConverter;

import java.io.IOException;
import java.io.StringReader;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * Converts HTML to spanned text, with handling for ruby annotations.
 */
public final class HtmlRubyConverter {

    public static CharSequence htmlToSpanned(String source, int parenthesizeRt) {
        // The value is stored on the shared handler rather than passed along, because handleTag
        // reads it during parsing; concurrent calls with different values would overwrite each
        // other's setting.
        rubyHandler.parenthesizeRt = parenthesizeRt;
        Parser parser = new Parser();
        try {
            // Both SAX property exceptions are rethrown unchecked, so the method declares no
            // checked exceptions; the same is done for the parse below.
            parser.setProperty(Parser.schemaProperty, HtmlSchema.instance);
        } catch (SAXNotRecognizedException e) {
            throw new RuntimeException(e);
        } catch (SAXNotSupportedException e) {
            throw new RuntimeException(e);
        }
        Object[] paragraphs;
        HtmlToSpannedConverter converter = new HtmlToSpannedConverter(source, null, rubyHandler, parser);
        // Registering the converter as content handler is what routes the parse events into it;
        // converter.output is read only after parse returns.
        converter.reader.setContentHandler(converter);
        try {
            converter.reader.parse(new InputSource(new StringReader(converter.source)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
        paragraphs = converter.output.getSpans(0, converter.output.length(), ParagraphStyle.class);
        for (int i = 0; i < paragraphs.length; i++) {
            int start = converter.output.getSpanStart(paragraphs[i]);
            int end = converter.output.getSpanEnd(paragraphs[i]);

            // If the last line of the range is blank, back off by one.
            if (end - 2 >= 0) {
                // Only one character is trimmed: a span over "ab\n\n" at 0..4 has '\n' at 3 and 2,
                // so end becomes 3 and the span covers "ab\n".
                if (converter.output.charAt(end - 1) == '\n' &&
                    converter.output.charAt(end - 2) == '\n') {
                    end--;
                }
            }

            // A zero-length paragraph span is removed rather than set again as SPAN_PARAGRAPH.
            if (end == start) {
                converter.output.removeSpan(paragraphs[i]);
            }
            else {
                converter.output.setSpan(paragraphs[i], start, end, Spannable.SPAN_PARAGRAPH);
            }
        }
        Spanned html = converter.output;

        // move each ruby text out of the string into a span over its base text
        if (html instanceof Spanned &&
                ((Spanned) html).nextSpanTransition(0, 1, RubyBaseSpan.class) >= 0) {

            SpannableStringBuilder b;
            // An Editable output is cast and edited in place; anything else is copied into a new
            // builder first.
            if (html instanceof Editable) b = (SpannableStringBuilder) html;
            else                          b = new SpannableStringBuilder(html);
            for (RubyTextSpan ruby: b.getSpans(0, b.length(), RubyTextSpan.class)) {
                int rubyStart = b.getSpanStart(ruby), rubyEnd = b.getSpanEnd(ruby);
                // The rt start is looked up among base spans touching that point; unless exactly
                // one is found, the rt is left where it is.
                RubyBaseSpan[] bases = b.getSpans(rubyStart, rubyStart, RubyBaseSpan.class);
                if (bases.length != 1) continue;
                int baseStart = b.getSpanStart(bases[0]), baseEnd = b.getSpanEnd(bases[0]);
                // The base must reach at least to the rt's end, since the base span set at the
                // ruby opening tag covers both the base text and the rt text inside it.
                if (baseEnd < rubyEnd) continue;
                b.removeSpan(ruby);
                b.removeSpan(bases[0]);
                // The rt text is copied with its spans before the delete below removes it from the
                // string.
                SpannedFragment font = new SpannedFragment(new SpannableStringBuilder(b, rubyStart, rubyEnd));
                b.delete(rubyStart, rubyEnd);
                // The base end moves left by the deleted length: a base over "kanjiKAN" at 0..8
                // with rt "KAN" at 5..8 becomes a fragment span over "kanji" at 0..5.
                b.setSpan(font, baseStart, baseEnd - (rubyEnd - rubyStart), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            html = b;
        }
        return html;
    }

    /**
     * One handler is shared by every call, so parenthesizeRt holds whatever the latest call set.
     */
    public static final RubyTagHandler rubyHandler = new RubyTagHandler();
    
    public static class RubyBaseSpan {
    }
    
    public static class RubyTextSpan {
    }
    
    public static class RubyTagHandler implements Html.TagHandler {
        public int parenthesizeRt;
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
        {
            if ("ruby".equalsIgnoreCase(tag)) {
                // With a nonzero parenthesizeRt, ruby tags add no span at all, so the move pass
                // after parsing finds no base spans and is skipped.
                if (parenthesizeRt == 0) {
                    if (opening) {
                        // Marker at the current end that grows as text is appended. The closing tag
                        // re-sets the spans it finds at the end as exclusive, so text appended later
                        // stays outside them.
                        output.setSpan(new RubyBaseSpan(), output.length(), output.length(), Spanned.SPAN_MARK_POINT);
                    }
                    else {
                        for (RubyBaseSpan span:  (output.getSpans(output.length(), output.length(), RubyBaseSpan.class))) {
                            output.setSpan(span, output.getSpanStart(span), output.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            else if ("rt".equalsIgnoreCase(tag)) {
                if (parenthesizeRt == 0) {
                    if (opening) {
                        // The rt start is marked the same way as the ruby base, and its closing
                        // tag below makes the span exclusive in the same way.
                        output.setSpan(new RubyTextSpan(), output.length(), output.length(), Spanned.SPAN_MARK_POINT);
                    }
                    else {
                        for (RubyTextSpan span:  (output.getSpans(output.length(), output.length(), RubyTextSpan.class))) {
                            output.setSpan(span, output.getSpanStart(span), output.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                else {
                    if (opening) {
                        // Here rt text stays in the string: "<ruby>base<rt>b</rt></ruby>" becomes
                        // "base(b)" with no marker spans.
                        output.append('(');
                    }
                    else {
                        output.append(')');
                    }
                }
            }
        }
    }
}
