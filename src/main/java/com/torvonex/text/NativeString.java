package com.torvonex.text;

/**
 * Text of a subtitle file as the time-indexed maps read it. The maps keep a reference to it and
 * address their records by offsets into it.
 */
public final class NativeString implements CharSequence {
    public final String text;

    public NativeString(String text) {
        this.text = text;
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public char charAt(int index) {
        return text.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return text.subSequence(start, end);
    }

    @Override
    public String toString() {
        return text;
    }
}
