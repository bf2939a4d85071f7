package com.torvonex.utils;

/**
 * Checks on the paths of the native libraries the player loads.
 */
public final class NativePathAssertUtil {

    /** Thrown when a native library path is missing or wrong. */
    public static class LibPathException extends RuntimeException {
        public LibPathException(String message) {
            super(message);
        }
    }

    private NativePathAssertUtil() {
    }
}
