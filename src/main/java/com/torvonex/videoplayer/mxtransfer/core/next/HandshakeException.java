package com.torvonex.videoplayer.mxtransfer.core.next;

import java.io.IOException;

/**
 * The first message on a transfer connection was unreadable or was not a Hello.
 */
public class HandshakeException extends IOException {

    public HandshakeException() {
    }

    public HandshakeException(Throwable cause) {
        super(cause);
    }
}
