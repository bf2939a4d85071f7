package com.torvonex.cast.exception;

/** Cast set-up error that the caller cannot recover from (for example no receiver id). */
public class CastRuntimeException extends RuntimeException {
    public CastRuntimeException(String message) {
        super(message);
    }
}
