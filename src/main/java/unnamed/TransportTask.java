package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.next.ControlMessage;
import com.torvonex.videoplayer.mxtransfer.core.next.HandshakeException;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * A data connection (Hello type 4) carrying one file to the receiver at taskKey:port. It asks
 * for the file by id (10000); the receiver answers 10002 when it already has it, or 10003 with
 * the offset to resume from. The sender then announces total, start and length (10001), waits
 * for 10004, sends the bytes and waits until the receiver closes the connection.
 */
public class TransportTask implements Runnable {

    public final ExecutorService executor;
    public final TransportListener listener;
    public final ErrorReporter errorReporter;
    public ProgressReporter reporter;
    public String peerUuid;
    /** The receiver's address. */
    public String taskKey;
    public int port;
    public int fileId;
    public volatile boolean stopped;
    public volatile Socket socket;

    public TransportTask(ExecutorService executor, TransportListener listener, ErrorReporter errorReporter) {
        this.executor = executor;
        this.listener = listener;
        this.errorReporter = errorReporter;
    }

    public interface TransportListener extends UserAgentProvider {

        long getFileSize(int id);

        InputStream openFileStream(int id, long offset);
    }

    public void stop() {
        stopped = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeCode(BufferedSink out, int code) throws IOException {
        out.writeByte('m');
        out.writeByte('x');
        out.writeShort(code);
    }

    public static int readCode(BufferedSource in) throws IOException {
        if (!TransferUtils.hasMxHeader(in)) {
            throw new IOException("header check failed.");
        }
        return in.readShort();
    }

    @Override
    public void run() {
        Socket s = new Socket();
        socket = s;
        InputStream file = null;
        try {
            if (stopped) {
                return;
            }
            s.connect(new InetSocketAddress(taskKey, port), 10000);
            BufferedSource in = Okio.buffer(Okio.source(s));
            BufferedSink out = Okio.buffer(Okio.sink(s));
            ControlMessage.HelloMessage hello = new ControlMessage.HelloMessage();
            hello.setType(4);
            hello.setVersion(4);
            hello.setUuid(listener.getUserAgent());
            hello.write(out);
            try {
                if (!(ControlMessage.from(in) instanceof ControlMessage.HelloMessage)) {
                    throw new HandshakeException();
                }
            } catch (IllegalArgumentException e) {
                throw new HandshakeException(e);
            }
            writeCode(out, 10000);
            out.writeInt(fileId);
            out.flush();
            int code = readCode(in);
            if (code == 10002) {
                reporter.onTransportFinished(fileId, true);
                return;
            }
            if (code != 10003) {
                throw new IOException("unexpected code " + code);
            }
            long offset = in.readLong();
            long total = listener.getFileSize(fileId);
            if (offset < 0 || offset > total) {
                offset = 0L;
            }
            writeCode(out, 10001);
            out.writeLong(total);
            out.writeLong(offset);
            out.writeLong(total - offset);
            out.flush();
            if (readCode(in) != 10004) {
                throw new IOException("transfer refused.");
            }
            reporter.onTransportStarted(fileId, offset);
            file = listener.openFileStream(fileId, offset);
            byte[] buffer = new byte[65536];
            long sent = 0L;
            long lastReport = System.currentTimeMillis();
            int n;
            while (!stopped && (n = file.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                sent += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= 300L) {
                    lastReport = now;
                    out.flush();
                    reporter.onTransportProgress(fileId, offset + sent, total);
                }
            }
            out.flush();
            if (stopped) {
                return;
            }
            s.shutdownOutput();
            reporter.onTransportProgress(fileId, offset + sent, total);
            // The receiver closes the connection once the file is complete and renamed.
            in.exhausted();
            if (!stopped) {
                reporter.onTransportFinished(fileId, false);
            }
        } catch (Exception e) {
            if (!stopped) {
                errorReporter.onFileError("TransportTask", fileId, e);
            }
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
                s.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
