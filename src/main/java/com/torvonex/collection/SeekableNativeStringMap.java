package com.torvonex.collection;

import com.torvonex.text.NativeString;

public class SeekableNativeStringMap {

    /**
     * Kept referenced for the map's lifetime, since native_create receives only the start and end
     * offsets.
     */
    public final NativeString _sourceText;

    static {
        nativeClassInit();
    }

    public SeekableNativeStringMap(NativeString sourceText, int start, int end) {
        _sourceText = sourceText;
        native_create(start, end);
    }

    @Override
    public void finalize() throws Throwable {
        // Native memory is released only on finalization.
        native_destroy();
        super.finalize();
    }

    /** Records in begin-time order, read from the source text between start and end. */
    private TimedRecords records;
    /** Index of the current record, -1 before the first. */
    private int current = -1;

    private void native_create(int start, int end) {
        records = TimedRecords.parse(_sourceText, start, end);
    }

    private void native_destroy() {
        records = null;
    }

    /** Begin time (ms) of the current record, or -1 before the first. */
    public int begin() {
        return current >= 0 ? records.begin[current] : -1;
    }

    /** End time (ms) of the current record, or -1 before the first. */
    public int end() {
        return current >= 0 ? records.end[current] : -1;
    }

    /** Moves to the last record that begins at or before number (ms); true when it covers number. */
    public boolean seek(int number) {
        current = records.floor(number);
        return current >= 0 && number < records.end[current];
    }

    public boolean isEmpty() {
        return records.size == 0;
    }

    /** Begin time of the record before the current one, or -1. */
    public int previous() {
        return current > 0 ? records.begin[current - 1] : -1;
    }

    /** Begin time of the record after the current one, or Integer.MAX_VALUE. */
    public int next() {
        return current + 1 < records.size ? records.begin[current + 1] : Integer.MAX_VALUE;
    }

    /** Column next_value_for of the record beginning at previous_to, or null. */
    public String get(int previous_to, int next_value_for) {
        int index = records.find(previous_to);
        return index >= 0 ? records.column(index, next_value_for) : null;
    }

    public static void noop() {}

    public long _nativeContext;

    /** Nothing to set up: the map is plain Java. */
    public static void nativeClassInit() {}

    /**
     * Wraps an existing native context without native_create; finalize still destroys it, so the
     * map takes ownership.
     */
    public SeekableNativeStringMap(NativeString sourceText, long nativeContext) {
        _sourceText = sourceText;
        _nativeContext = nativeContext;
        records = TimedRecords.parse(sourceText, 0, sourceText != null ? sourceText.length() : 0);
    }
}
