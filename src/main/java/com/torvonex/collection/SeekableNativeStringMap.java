/*
 * Java handle to a native seekable map over a range of a NativeString; the static block registers
 * the class with native code, and each instance's native state is created in the constructor and
 * destroyed in finalize.
 */
package com.torvonex.collection;

import com.torvonex.text.NativeString;

public class SeekableNativeStringMap {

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
        // Releases the native state when the object is collected, before the superclass finalize
        // runs.
        native_destroy();
        super.finalize();
    }

    private native void native_create(int start, int end);
    private native void native_destroy();

    public native int begin();
    public native int end();

    public native boolean seek(int number);
    public native boolean isEmpty();
    public native int previous();
    public native int next();
    public native String get(int previous_to, int next_value_for);

    public static void noop() {}

    public long _nativeContext;
    public static native void nativeClassInit();

    /**
     * Wraps an existing native context and does not call native_create.
     */
    public SeekableNativeStringMap(NativeString sourceText, long nativeContext) {
        _sourceText = sourceText;
        _nativeContext = nativeContext;
    }
}
