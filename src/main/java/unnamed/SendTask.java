package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torvonex.videoplayer.mxtransfer.core.next.ControlMessage;
import com.torvonex.videoplayer.mxtransfer.core.next.HandshakeException;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * The sender's control connection (Hello type 2) to the receiver at taskKey:port. After the
 * Hello exchange it sends its user info, then, each answered by a Pong: the file list once
 * controller.ready is set (followed by the files' thumbnails), queued cancels, or a heartbeat
 * every second. A cancel carried back in a Pong cancels that file here. Callbacks run on the
 * main thread.
 */
public class SendTask implements Runnable {

    public final ExecutorService executor;
    public final Callback callback;
    public final FileControl control;
    public final UserAgentProvider uuidSource;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Controller controller = new Controller();
    public final List<ControlMessage> messageQueue =
            Collections.synchronizedList(new LinkedList<ControlMessage>());
    public String deviceName;
    public String userAgent;
    /** The receiver's address. */
    public String taskKey;
    public int port;
    public volatile boolean closed;
    public volatile List<FileViewModel> files = new ArrayList<>();
    public volatile Socket socket;
    public int peerVersion;

    public SendTask(ExecutorService executor, Callback callback, FileControl control, UserAgentProvider uuidSource) {
        this.executor = executor;
        this.callback = callback;
        this.control = control;
        this.uuidSource = uuidSource;
    }

    public interface Callback {

        void onHello(ControlMessage.HelloMessage msg);

        void onUserInfo(ControlMessage.UserInfoMessage msg);

        void onConnectionError(String tag, Exception e);
    }

    /** Set when the file list may go out; listSent once it has. */
    public static class Controller {
        public volatile boolean ready;
        public volatile boolean listSent;
    }

    /** Ends the connection; no error is reported for it. */
    public void close() {
        closed = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        Socket s = new Socket();
        socket = s;
        try {
            s.connect(new InetSocketAddress(taskKey, port), 10000);
            s.setTcpNoDelay(true);
            BufferedSource in = Okio.buffer(Okio.source(s));
            BufferedSink out = Okio.buffer(Okio.sink(s));
            String uuid = TextUtils.isEmpty(userAgent) ? uuidSource.getUserAgent() : userAgent;
            ControlMessage.HelloMessage hello = new ControlMessage.HelloMessage();
            hello.setType(2);
            hello.setVersion(4);
            hello.setUuid(uuid);
            hello.write(out);
            ControlMessage reply;
            try {
                reply = ControlMessage.from(in);
            } catch (IllegalArgumentException e) {
                throw new HandshakeException(e);
            }
            if (!(reply instanceof ControlMessage.HelloMessage)) {
                throw new HandshakeException();
            }
            final ControlMessage.HelloMessage peer = (ControlMessage.HelloMessage) reply;
            peerVersion = peer.getVersion();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onHello(peer);
                }
            });
            exchange(hello, in, out, new ControlMessage.UserInfoMessage(deviceName, uuid));
            while (!closed) {
                if (controller.ready && !controller.listSent) {
                    List<FileViewModel> list = files;
                    exchange(hello, in, out, buildFileList(list));
                    controller.listSent = true;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            control.startTransport();
                        }
                    });
                    sendThumbnails(hello, in, out, list);
                } else if (!messageQueue.isEmpty()) {
                    exchange(hello, in, out, messageQueue.remove(0));
                } else {
                    exchange(hello, in, out, new ControlMessage.HeartHeatMessage());
                    Thread.sleep(1000L);
                }
            }
        } catch (final Exception e) {
            if (!closed) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onConnectionError("SendTask", e);
                    }
                });
            }
        } finally {
            try {
                s.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Sends one request and handles what the receiver's Pong carries. */
    public void exchange(ControlMessage.HelloMessage hello, BufferedSource in, BufferedSink out,
                         ControlMessage request) throws Exception {
        request.write(hello, out);
        ControlMessage answer = ControlMessage.from(hello, in);
        if (!(answer instanceof ControlMessage.PongMessage)) {
            throw new IllegalArgumentException("pong expected.");
        }
        final ControlMessage carried = ((ControlMessage.PongMessage) answer).getMessage();
        if (carried instanceof ControlMessage.CancelAllMessage) {
            return;
        }
        if (carried instanceof ControlMessage.CancelMessage) {
            final int id = ((ControlMessage.CancelMessage) carried).getId();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    control.cancelFile(id, true);
                }
            });
        } else if (carried instanceof ControlMessage.UserInfoMessage) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onUserInfo((ControlMessage.UserInfoMessage) carried);
                }
            });
        }
    }

    public void sendThumbnails(ControlMessage.HelloMessage hello, BufferedSource in, BufferedSink out,
                               List<FileViewModel> list) throws Exception {
        for (FileViewModel entry : list) {
            if (closed) {
                return;
            }
            byte[] icon;
            try {
                icon = control.getThumbnail(peerVersion, entry.id);
            } catch (Exception e) {
                icon = null;
            }
            if (icon == null) {
                continue;
            }
            ControlMessage.IconMessage message = new ControlMessage.IconMessage();
            message.setIconType(2);
            message.setFileId(entry.id);
            message.setIcon(icon);
            exchange(hello, in, out, message);
        }
    }

    public static ControlMessage.FileListMessage buildFileList(List<FileViewModel> list) {
        ControlMessage.FileListMessage message = new ControlMessage.FileListMessage();
        for (FileViewModel entry : list) {
            ControlMessage.FileListMessage.FileCell cell = new ControlMessage.FileListMessage.FileCell();
            cell.setId(entry.id);
            cell.setName(entry.name);
            cell.setSize(entry.size);
            cell.setType(entry.fileType);
            cell.setHash(hashOf(entry));
            cell.setPackageName(entry.getPackageName());
            int dot = entry.name == null ? -1 : entry.name.lastIndexOf('.');
            cell.setSuffix(dot >= 0 ? entry.name.substring(dot + 1) : "");
            message.fileCellList.add(cell);
        }
        return message;
    }

    /** Names one version of a file: the MD5 of its path, size and change time. */
    public static String hashOf(FileViewModel entry) {
        File file = new File(entry.path);
        String key = entry.path + ":" + file.length() + ":" + file.lastModified();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(key.hashCode());
        }
    }
}
