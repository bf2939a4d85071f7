/*
 * Native-backed seekable map over a NativeString range, shaped like SeekableNativeStringMap, but
 * get returns an Object and no constructor adopts an existing native context.
 */
package com.torvonex.collection;

import com.torvonex.text.NativeString;

public final class SeekableNativeStringRangeMap {

    public final NativeString _sourceText;

    public long _nativeContext;

    static {
        nativeClassInit();
    }

    public SeekableNativeStringRangeMap(NativeString sourceText, int start, int end) {
        _sourceText = sourceText;
        // Native state for the range is created here and freed only in finalize, so its lifetime
        // follows garbage collection.
        native_create(start, end);
    }

    @Override
    public void finalize() throws Throwable {
        native_destroy();
        super.finalize();
    }

    public static native void nativeClassInit();

    private native void native_create(int start, int end);
    private native void native_destroy();

    public native int begin();
    public native int end();

    public native boolean seek(int number);
    public native int previous();
    public native int next();
    public native Object get(int previous_to, int next_value_for);
    public native boolean isEmpty();
}
