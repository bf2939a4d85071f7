/*
 * Wraps a native directory handle: the constructor opens the given path through native_init, and
 * the remaining native methods work on that native state.
 */
package com.torvonex.io;

import java.io.IOException;

import unnamed.Analytics;
import unnamed.Dimens;
import unnamed.LogSink;

public class Directory {

    static {
        nativeClassInit();
    }

    public Directory(String pathName) throws IOException {
        // A null path is logged and rejected only when Dimens.logSink is set; otherwise it still
        // reaches native_init.
        if (pathName == null) {
            LogSink logSink = Dimens.logSink;
            if (logSink != null) {
                Analytics.logException(new NullPointerException("Path is null."));
                // sneakyThrow throws the IOException itself, so the outer throw is never reached.
                throw sneakyThrow(new IOException("path is null."));
            }
        }
        native_init(pathName);
    }

    private native void native_init(String pathName) throws IOException;

    public static native void nativeClassInit();

    public native String next();

    public native String nextName();

    public native String nextFile();

    public native String nextFilename();

    public native String nextDirectory();

    public native boolean isFile();

    public native boolean isDirectory();

    public native int type();

    public native void rewind();

    public native void close();

    public long _nativeContext;

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the given Throwable is rethrown unchanged,
        // without being declared.
        throw (T) thrown;
    }
}
