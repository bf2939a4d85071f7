/*
 * Resolves filenames through native code: each instance obtains a native context from native_init
 * and releases it in finalize, and callers pass that context to the static resolve.
 */
package com.torvonex.io;

public final class CaseResolver {

    static {
        nativeClassInit();
    }

    public CaseResolver() {
        _nativeContext = native_init(0);
    }

    public CaseResolver(int max_entries) {
        _nativeContext = native_init(max_entries);
    }

    @Override
    public void finalize() throws Throwable {
        native_release(_nativeContext);
        super.finalize();
    }

    public static native String resolve(long nativeContext, String filename);

    public long _nativeContext;
    public static native void nativeClassInit();
    public static native long native_init(int max_entries);
    public static native void native_release(long nativeContext);
}
