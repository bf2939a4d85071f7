package com.torvonex.subtitle;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * Italic marks of Polish-style subtitles (MPL2, MicroDVD): a "/" at the start of a line makes
 * that line italic; the slash itself is removed.
 */
public final class PolishStylizer {

    /** Italic span set for a "/" line mark. */
    public static final class ItalicSpan extends StyleSpan {
        public ItalicSpan() {
            super(Typeface.ITALIC);
        }
    }

    /** Turns every line-leading "/" of text into an ItalicSpan over the rest of that line. */
    public static void applyItalicSpans(SpannableStringBuilder text) {
        int lineStart = 0;
        while (lineStart < text.length()) {
            int lineEnd = indexOf(text, '\n', lineStart);
            if (text.charAt(lineStart) == '/') {
                text.delete(lineStart, lineStart + 1);
                lineEnd--;
                if (lineEnd > lineStart) {
                    text.setSpan(new ItalicSpan(), lineStart, lineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            lineStart = lineEnd + 1;
        }
    }

    private static int indexOf(CharSequence text, char c, int from) {
        for (int i = from; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                return i;
            }
        }
        return text.length();
    }
}
