package com.torvonex.collection;

import com.torvonex.text.NativeString;

public final class SeekableNativeStringRangeMap {

    /**
     * Kept referenced for the map's lifetime, since native_create receives only the start and end
     * offsets.
     */
    public final NativeString _sourceText;

    public long _nativeContext;

    static {
        // Runs once on class load, before any native method here can be called.
        nativeClassInit();
    }

    public SeekableNativeStringRangeMap(NativeString sourceText, int start, int end) {
        _sourceText = sourceText;
        native_create(start, end);
    }

    @Override
    public void finalize() throws Throwable {
        // Native memory is released only on finalization.
        native_destroy();
        super.finalize();
    }

    /** Nothing to set up: the map is plain Java. */
    public static void nativeClassInit() {}

    /** Records in begin-time order; their time ranges may overlap. */
    private TimedRecords records;
    /** Time of the last seek, -1 before the first. */
    private int position = -1;

    private void native_create(int start, int end) {
        records = TimedRecords.parse(_sourceText, start, end);
    }

    private void native_destroy() {
        records = null;
    }

    /** Start of the span around the seek time in which the set of covering records is constant. */
    public int begin() {
        return position < 0 ? -1 : Math.max(0, previousChange(position + 1));
    }

    /** End of that span: the next time a record starts or ends. */
    public int end() {
        return position < 0 ? -1 : nextChange(position);
    }

    /** Remembers number (ms); true when at least one record covers it. */
    public boolean seek(int number) {
        position = number;
        for (int i = 0; i < records.size && records.begin[i] <= number; i++) {
            if (number < records.end[i]) {
                return true;
            }
        }
        return false;
    }

    /** The last time before the seek time at which the covering set changes, or -1. */
    public int previous() {
        return position < 0 ? -1 : previousChange(position);
    }

    /** The next time after the seek time at which the covering set changes, or Integer.MAX_VALUE. */
    public int next() {
        return position < 0 ? (records.size > 0 ? records.begin[0] : Integer.MAX_VALUE) : nextChange(position);
    }

    /** Column next_value_for of every record covering time previous_to, as a String[] in file order. */
    public Object get(int previous_to, int next_value_for) {
        java.util.ArrayList<String> values = new java.util.ArrayList<>();
        for (int i = 0; i < records.size && records.begin[i] <= previous_to; i++) {
            if (previous_to < records.end[i]) {
                String value = records.column(i, next_value_for);
                if (value != null) {
                    values.add(value);
                }
            }
        }
        return values.toArray(new String[0]);
    }

    public boolean isEmpty() {
        return records.size == 0;
    }

    private int nextChange(int time) {
        int next = Integer.MAX_VALUE;
        for (int i = 0; i < records.size; i++) {
            if (records.begin[i] > time && records.begin[i] < next) next = records.begin[i];
            if (records.end[i] > time && records.end[i] < next) next = records.end[i];
        }
        return next;
    }

    private int previousChange(int time) {
        int previous = -1;
        for (int i = 0; i < records.size; i++) {
            if (records.begin[i] < time && records.begin[i] > previous) previous = records.begin[i];
            if (records.end[i] < time && records.end[i] > previous) previous = records.end[i];
        }
        return previous;
    }
}
