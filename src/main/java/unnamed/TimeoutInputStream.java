/*
 * Wraps a socket's input stream so that each read runs under an okio AsyncTimeout. The timer is
 * entered before a read is passed on and exited afterwards. If a read lasts longer than the set
 * number of seconds, the watchdog closes the socket, which makes a blocked socket read throw.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import okio.AsyncTimeout;

public class TimeoutInputStream extends FilterInputStream {
    public final AsyncTimeout timeoutTimer;

    public TimeoutInputStream(final Socket s, InputStream in, int timeout) {
        super(in);
        this.timeoutTimer = new AsyncTimeout() {
            // Runs on okio's watchdog thread, so a close failure can only be printed.
            protected void timedOut() {
                DebugLog.log("timeout inputStream timeout.");
                try {
                    s.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // The constructor argument is taken as seconds; okio treats 0 as no timeout.
        this.timeoutTimer.timeout(timeout, TimeUnit.SECONDS);
    }

    public void close() throws IOException {
        try {
            // exit runs even when no read is in progress. Its exceptions are printed so the
            // underlying stream still gets closed.
            this.timeoutTimer.exit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.close();
    }

    public int read(byte[] buffer, int offset, int count) throws IOException {
        this.timeoutTimer.enter();
        try {
            return super.read(buffer, offset, count);
        } finally {
            // Each enter is matched by an exit in finally, so the timer is not left running after
            // a read returns or throws.
            this.timeoutTimer.exit();
        }
    }

    public int read(byte[] buffer) throws IOException {
        // Reads into the whole buffer through the three-argument super.read under the same timer.
        int length = buffer.length;
        this.timeoutTimer.enter();
        try {
            return super.read(buffer, 0, length);
        } finally {
            this.timeoutTimer.exit();
        }
    }

    public int read() throws IOException {
        this.timeoutTimer.enter();
        try {
            return super.read();
        } finally {
            this.timeoutTimer.exit();
        }
    }
}
