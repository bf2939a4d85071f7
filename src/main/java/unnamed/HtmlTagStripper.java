/*
 * Reduces a string with HTML-like markup so only tags from a fixed set remain: a, b, big,
 * blockquote, cite, dfn, em, font, h1 to h6, i, ruby, rt, strong, small, sup, sub, tt and u,
 * opening or closing, in any letter case. stripTags first runs scanHtml in a detect-only mode that
 * stops at the first known tag. Only if one is found does it scan again to build the result in the
 * shared output buffer. The skipOutput, tagFound and output fields are per-call scratch state, so
 * one instance must not run two calls at once.
 */
package unnamed;

public final class HtmlTagStripper {

    /**
     * True in detect-only mode; matchTagName reads it to decide between setting tagFound and
     * copying the tag.
     */
    public boolean skipOutput;
    public boolean tagFound;

    public final StringBuilder output = new StringBuilder();

    /**
     * Input with no recognised tag is returned as the same String object. Otherwise the buffer
     * is rebuilt by a second pass with flags 2: known tags are kept, unknown ones dropped.
     */
    public String stripTags(final String input) {
        tagFound = false;
        scanHtml(input, 1);
        if (!tagFound) {
            return input;
        }
        // Clears what the previous call left, so the buffer holds only this result.
        output.setLength(0);
        // For example, "a<b>x</b><p>y" comes out as "a<b>x</b>y": both b tags are copied and the
        // unknown p tag is dropped.
        scanHtml(input, 2);
        return output.toString();
    }

    // With bit 0 of flags set, only looks for a known tag and writes nothing.
    public final void scanHtml(final String input, int flags) {
        final int inputLength = input.length();
        int pos = 0;

        skipOutput = (flags & 1) != 0;
        for (;;) {
            final int ltPos = input.indexOf('<', pos);
            if (ltPos < 0) {
                break;
            }
            if (!skipOutput) {
                StringFormatter.appendRange(output, input, pos, ltPos);
            }
            int nameStartPos = 1 + ltPos;

            if (nameStartPos < inputLength) {
                char ch = input.charAt(nameStartPos);
                // A leading '/' is stepped over, so closing tags are checked against the same
                // names.
                if (ch != '/') {
                    pos = matchTagStart(input, ltPos, nameStartPos);
                    // A positive result is the index just past the tag's '>', and scanning resumes
                    // there.
                    if (pos > 0) {
                        if (skipOutput) {
                            return;
                        }
                        continue;
                    }
                } else {
                    ++nameStartPos;
                    if (nameStartPos < inputLength) {
                        pos = matchTagStart(input, ltPos, nameStartPos);
                        if (pos > 0) {
                            if (skipOutput) {
                                return;
                            }
                            continue;
                        }
                    }
                }
            }

            // Unknown or unfinished tag: its span runs to the next '>'. If there is none, the rest
            // of the input from '<' is kept as plain text.
            pos = input.indexOf('>', ltPos);
            if (pos < 0) {
                pos = ltPos;
                break;
            }
            // Only flags with neither low bit set copy the unknown tag. stripTags never passes
            // that, so its second pass drops such tags.
            if ((flags & 3) == 0) {
                StringFormatter.appendRange(output, input, ltPos, pos + 1);
            }
            ++pos;
        }

        if (!skipOutput) {
            StringFormatter.appendRange(output, input, pos, inputLength);
        }
    }

    /**
     * Returns -1 when the first letter starts no known name. Names sharing a letter are tried in
     * turn, and a shorter name fails when a letter follows it, so "<big>" fails on "b" and then
     * matches "big".
     */
    public final int matchTagStart(String input, int ltPos, int nameStartPos) {
        switch (input.charAt(nameStartPos)) {
            case 'A': case 'a':
                return matchTagName(input, ltPos, nameStartPos, "a");
            case 'B': case 'b':
                int pos = matchTagName(input, ltPos, nameStartPos, "b");
                if (pos > 0) {
                    return pos;
                }
                pos = matchTagName(input, ltPos, nameStartPos, "big");
                if (pos > 0) {
                    return pos;
                }
                return matchTagName(input, ltPos, nameStartPos, "blockquote");
            case 'C': case 'c':
                return matchTagName(input, ltPos, nameStartPos, "cite");
            case 'D': case 'd':
                return matchTagName(input, ltPos, nameStartPos, "dfn");
            case 'E': case 'e':
                return matchTagName(input, ltPos, nameStartPos, "em");
            case 'F': case 'f':
                return matchTagName(input, ltPos, nameStartPos, "font");
            case 'H': case 'h':
                pos = matchTagName(input, ltPos, nameStartPos, "h1");
                if (pos > 0) {
                    return pos;
                }
                pos = matchTagName(input, ltPos, nameStartPos, "h2");
                if (pos > 0) {
                    return pos;
                }
                pos = matchTagName(input, ltPos, nameStartPos, "h3");
                if (pos > 0) {
                    return pos;
                }
                pos = matchTagName(input, ltPos, nameStartPos, "h4");
                if (pos > 0) {
                    return pos;
                }
                pos = matchTagName(input, ltPos, nameStartPos, "h5");
                if (pos > 0) {
                    return pos;
                }
                return matchTagName(input, ltPos, nameStartPos, "h6");
            case 'I': case 'i':
                return matchTagName(input, ltPos, nameStartPos, "i");
            case 'R': case 'r':
                pos = matchTagName(input, ltPos, nameStartPos, "ruby");
                if (pos > 0) {
                    return pos;
                }
                return matchTagName(input, ltPos, nameStartPos, "rt");
            case 'S': case 's':
                pos = matchTagName(input, ltPos, nameStartPos, "strong");
                if (pos > 0) {
                    return pos;
                }
                pos = matchTagName(input, ltPos, nameStartPos, "small");
                if (pos > 0) {
                    return pos;
                }
                pos = matchTagName(input, ltPos, nameStartPos, "sup");
                if (pos > 0) {
                    return pos;
                }
                return matchTagName(input, ltPos, nameStartPos, "sub");
            case 'T': case 't':
               return matchTagName(input, ltPos, nameStartPos, "tt");
            case 'U': case 'u':
                return matchTagName(input, ltPos, nameStartPos, "u");
            default:
                break;
        }
        return -1;
    }

    public final int matchTagName(String input, int ltPos, int nameStartPos, String tagName) {
        int tagNameLength = tagName.length();

        // Compares case-insensitively, so "<B>" and "<Font ...>" match.
        if (!input.regionMatches(true, nameStartPos, tagName, 0, tagNameLength)) {
            return -1;
        }

        int inputLength = input.length();
        int endOfTagNamePos = nameStartPos + tagNameLength;
        // A name that runs to the end of the input has no closing '>' and does not match.
        if (inputLength <= endOfTagNamePos) {
            return -1;
        }

        char ch = input.charAt(endOfTagNamePos);
        if (ch == '>') {
            if (skipOutput) {
                tagFound = true;
            } else {
                output.append(input, ltPos, endOfTagNamePos + 1);
            }
            return endOfTagNamePos + 1;
        }

        // The name must end at '>' or whitespace. So "<br>" fails on "b", matches no other b name,
        // and is treated as unknown.
        if (!Character.isWhitespace(ch)) {
            return -1;
        }

        // With whitespace after the name, everything up to the next '>' counts as attributes and
        // is copied along, as in "<font color=red>".
        int i = input.indexOf('>', endOfTagNamePos + 1);
        if (i < 0) {
            return -1;
        }

        if (skipOutput) {
            tagFound = true;
        } else {
            output.append(input, ltPos, i + 1);
        }

        return i + 1;
    }
}
