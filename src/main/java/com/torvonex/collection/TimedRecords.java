package com.torvonex.collection;

import com.torvonex.text.NativeString;

import java.util.Arrays;

/**
 * The record table behind the seekable string maps. The source text holds one record per line:
 * begin ms, end ms, then text columns, all separated by tabs; a line break inside a column is
 * written as "\n" (backslash, n) and a backslash as "\\". Records are kept in begin-time order.
 */
final class TimedRecords {
    final CharSequence source;
    int size;
    int[] begin = new int[16];
    int[] end = new int[16];
    /** Offsets of each record's first column and of its line end. */
    int[] textStart = new int[16];
    int[] lineEnd = new int[16];

    private TimedRecords(CharSequence source) {
        this.source = source;
    }

    static TimedRecords parse(NativeString source, int start, int end) {
        TimedRecords records = new TimedRecords(source != null ? source : "");
        if (source == null) {
            return records;
        }
        end = Math.min(end, source.length());
        int pos = Math.max(0, start);
        while (pos < end) {
            int eol = indexOf(source, '\n', pos, end);
            int tab1 = indexOf(source, '\t', pos, eol);
            int tab2 = tab1 < eol ? indexOf(source, '\t', tab1 + 1, eol) : eol;
            try {
                if (tab1 < eol) {
                    int b = Integer.parseInt(source.subSequence(pos, tab1).toString().trim());
                    int e = Integer.parseInt(source.subSequence(tab1 + 1, tab2).toString().trim());
                    records.add(b, e, Math.min(tab2 + 1, eol), eol);
                }
            } catch (NumberFormatException ignored) {
                // A line that is not a record is skipped.
            }
            pos = eol + 1;
        }
        records.sort();
        return records;
    }

    private static int indexOf(CharSequence s, char c, int from, int to) {
        for (int i = from; i < to; i++) {
            if (s.charAt(i) == c) {
                return i;
            }
        }
        return to;
    }

    private void add(int b, int e, int text, int eol) {
        if (size == begin.length) {
            begin = Arrays.copyOf(begin, size * 2);
            end = Arrays.copyOf(end, size * 2);
            textStart = Arrays.copyOf(textStart, size * 2);
            lineEnd = Arrays.copyOf(lineEnd, size * 2);
        }
        begin[size] = b;
        end[size] = e;
        textStart[size] = text;
        lineEnd[size] = eol;
        size++;
    }

    /** Stable insertion sort by begin time (files are nearly always in order already). */
    private void sort() {
        for (int i = 1; i < size; i++) {
            for (int j = i; j > 0 && begin[j - 1] > begin[j]; j--) {
                swap(begin, j); swap(end, j); swap(textStart, j); swap(lineEnd, j);
            }
        }
    }

    private static void swap(int[] a, int j) {
        int t = a[j];
        a[j] = a[j - 1];
        a[j - 1] = t;
    }

    /** Index of the last record beginning at or before time, or -1. */
    int floor(int time) {
        int lo = 0, hi = size - 1, found = -1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (begin[mid] <= time) {
                found = mid;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return found;
    }

    /** Index of the last record beginning exactly at time, or -1. */
    int find(int time) {
        int index = floor(time);
        return index >= 0 && begin[index] == time ? index : -1;
    }

    /** Column number column (0 = first text column) of record index, unescaped, or null. */
    String column(int index, int column) {
        int pos = textStart[index];
        int eol = lineEnd[index];
        for (int c = 0; c < column; c++) {
            pos = indexOf(source, '\t', pos, eol);
            if (pos >= eol) {
                return null;
            }
            pos++;
        }
        int stop = indexOf(source, '\t', pos, eol);
        StringBuilder value = new StringBuilder(stop - pos);
        for (int i = pos; i < stop; i++) {
            char ch = source.charAt(i);
            if (ch == '\\' && i + 1 < stop) {
                char next = source.charAt(++i);
                value.append(next == 'n' ? '\n' : next == 't' ? '\t' : next);
            } else if (ch != '\r') {
                value.append(ch);
            }
        }
        return value.toString();
    }
}
