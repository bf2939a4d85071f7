package com.torvonex.text;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.XMLReader;

import java.util.Locale;

/**
 * SAX handler that turns the inline HTML of subtitle text into a spanned string: b/strong,
 * i/em/cite/dfn, u, s/strike, big, small, sup, sub, tt, font (color, face), br, p/div, h1-h6,
 * blockquote. Other tags go to the TagHandler. Whitespace runs collapse as in HTML.
 */
public class HtmlToSpannedConverter implements ContentHandler {
    public final String source;
    public final XMLReader reader;
    public final SpannableStringBuilder output = new SpannableStringBuilder();
    public final Html.ImageGetter imageGetter;
    public final Html.TagHandler tagHandler;

    public HtmlToSpannedConverter(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler, Parser parser) {
        this.source = source;
        this.imageGetter = imageGetter;
        this.tagHandler = tagHandler;
        this.reader = parser;
    }

    /** Zero-length mark set where a tag opens; its span replaces it when the tag closes. */
    private static final class Mark {
        final String tag;
        final Object[] spans;

        Mark(String tag, Object... spans) {
            this.tag = tag;
            this.spans = spans;
        }
    }

    private void start(String tag, Object... spans) {
        int len = output.length();
        output.setSpan(new Mark(tag, spans), len, len, Spannable.SPAN_MARK_MARK);
    }

    private void end(String tag) {
        int len = output.length();
        Mark[] marks = output.getSpans(0, len, Mark.class);
        for (int i = marks.length - 1; i >= 0; i--) {
            if (marks[i].tag.equals(tag)) {
                int where = output.getSpanStart(marks[i]);
                output.removeSpan(marks[i]);
                if (where != len) {
                    for (Object span : marks[i].spans) {
                        output.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                return;
            }
        }
    }

    private void newline() {
        int len = output.length();
        if (len > 0 && output.charAt(len - 1) != '\n') {
            output.append('\n');
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String tag = localName.toLowerCase(Locale.US);
        switch (tag) {
            case "br": output.append('\n'); break;
            case "p": case "div": newline(); break;
            case "b": case "strong": start(tag, new StyleSpan(Typeface.BOLD)); break;
            case "i": case "em": case "cite": case "dfn": start(tag, new StyleSpan(Typeface.ITALIC)); break;
            case "u": start(tag, new UnderlineSpan()); break;
            case "s": case "strike": case "del": start(tag, new StrikethroughSpan()); break;
            case "big": start(tag, new RelativeSizeSpan(1.25f)); break;
            case "small": start(tag, new RelativeSizeSpan(0.8f)); break;
            case "sup": start(tag, new SuperscriptSpan()); break;
            case "sub": start(tag, new SubscriptSpan()); break;
            case "tt": start(tag, new TypefaceSpan("monospace")); break;
            case "blockquote": newline(); start(tag, new QuoteSpan()); break;
            case "center": newline(); start(tag, new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER)); break;
            case "font": startFont(attributes); break;
            case "h1": case "h2": case "h3": case "h4": case "h5": case "h6":
                newline();
                float[] sizes = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};
                start(tag, new RelativeSizeSpan(sizes[tag.charAt(1) - '1']), new StyleSpan(Typeface.BOLD));
                break;
            case "html": case "body": case "a": case "span": break;
            default:
                if (tagHandler != null) {
                    tagHandler.handleTag(true, tag, output, reader);
                }
        }
    }

    private void startFont(Attributes attributes) {
        String color = attributes.getValue("", "color");
        String face = attributes.getValue("", "face");
        Object colorSpan = null;
        if (color != null) {
            try {
                colorSpan = new ForegroundColorSpan(Color.parseColor(color.trim()));
            } catch (IllegalArgumentException e) {
                // An unknown colour name leaves the text colour as it is.
            }
        }
        Object faceSpan = face != null ? new TypefaceSpan(face) : null;
        if (colorSpan != null && faceSpan != null) start("font", colorSpan, faceSpan);
        else if (colorSpan != null) start("font", colorSpan);
        else if (faceSpan != null) start("font", faceSpan);
        else start("font");
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = localName.toLowerCase(Locale.US);
        switch (tag) {
            case "br": break;
            case "p": case "div": newline(); break;
            case "b": case "strong": case "i": case "em": case "cite": case "dfn": case "u": case "s": case "strike":
            case "del": case "big": case "small": case "sup": case "sub": case "tt": case "font":
                end(tag);
                break;
            case "blockquote": case "center": case "h1": case "h2": case "h3": case "h4": case "h5": case "h6":
                end(tag);
                newline();
                break;
            case "html": case "body": case "a": case "span": break;
            default:
                if (tagHandler != null) {
                    tagHandler.handleTag(false, tag, output, reader);
                }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Collapses whitespace like HTML, but keeps line breaks the subtitle text had.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = ch[start + i];
            if (c == ' ' || c == '\t' || c == '\r') {
                int len = sb.length();
                char prev;
                if (len == 0) {
                    len = output.length();
                    prev = len == 0 ? '\n' : output.charAt(len - 1);
                } else {
                    prev = sb.charAt(len - 1);
                }
                if (prev != ' ' && prev != '\n') {
                    sb.append(' ');
                }
            } else {
                sb.append(c);
            }
        }
        output.append(sb);
    }

    @Override public void setDocumentLocator(Locator locator) {}
    @Override public void startDocument() {}
    @Override public void endDocument() {}
    @Override public void startPrefixMapping(String prefix, String uri) {}
    @Override public void endPrefixMapping(String prefix) {}
    @Override public void ignorableWhitespace(char[] ch, int start, int length) {}
    @Override public void processingInstruction(String target, String data) {}
    @Override public void skippedEntity(String name) {}
}
