/*
 * Receives files over TCP. run binds a server socket on the first usable port of up to ten,
 * announces it through the FileReceiver's handler, and hands each accepted socket to the executor.
 * handleClient does a hello handshake and branches on the peer's type: a type 4 connection carries
 * one file, resumed from a temp file and renamed to its target once complete, while a single type
 * 2 control connection runs MessageLoop, which answers each request with a pong. dispatchMessage
 * turns control messages into tasks posted to the receiver's handler. cancelQueue holds cancel
 * messages that the loop sends back in place of heartbeats.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.torvonex.videoplayer.mxtransfer.core.next.ControlMessage;
import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;
import com.torvonex.videoplayer.mxtransfer.core.next.HandshakeException;
import com.torvonex.videoplayer.mxtransfer.core.next.ReceiverFileInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileReceiverServer implements Runnable {

    public final ExecutorService executor;
    /**
     * Base port; run tries port through port + 9 in order.
     */
    public int port;
    /**
     * Checked only between accepts, so setting it ends the loop after the next client arrives or
     * accept fails.
     */
    public volatile boolean stopped;
    public ServerSocket serverSocket = null;
    public ReceiverHost host;
    public ReceiveTask.Listener sessionSource;
    public UserAgentProvider uuidSource;
    public ReceiveCallback fileInfoHolder;
    /**
     * True while a type 2 control connection is being served; getAndSet rejects a second one at
     * the same time.
     */
    public AtomicBoolean controllerBusy = new AtomicBoolean(false);
    /**
     * Synchronized because the control loop removes entries on an executor thread.
     */
    public List<ControlMessage.CancelMessage> cancelQueue =
            Collections.synchronizedList(new LinkedList<ControlMessage.CancelMessage>());
    /**
     * The active control loop, guarded by this object's lock; stopController marks it cancelled,
     * so it ends before its next read.
     */
    public MessageLoop connection;


    public FileReceiverServer(ExecutorService executor,
                              ReceiverHost host,
                              ReceiveTask.Listener sessionSource,
                              UserAgentProvider uuidSource,
                              ReceiveCallback fileInfoHolder) {
        this.executor = executor;
        this.host = host;
        this.sessionSource = sessionSource;
        this.uuidSource = uuidSource;
        this.fileInfoHolder = fileInfoHolder;
    }

    public synchronized void stopController() {
        if (null != connection) {
            connection.cancelled = true;
            connection = null;
        }
    }

    @Override
    public void run() {
        int i = 0;
        Exception exception = null;
        // Try up to 10 consecutive ports starting at the configured one.
        while (i < 10) {
            ++i;
            try {
                serverSocket = new ServerSocket();
                serverSocket.setReuseAddress(true);
                // Example: with port 8000 the third attempt binds 8002.
                int port = this.port + i - 1;
                serverSocket.bind(new InetSocketAddress(port));
                // host is cast to FileReceiver here and below, so the object passed as host must
                // be one.
                FileReceiver receiver = (FileReceiver) host;
                int retries = 0;
                // Wait up to 50 * 200 ms for the local address before announcing the port.
                while (retries < 50 && !receiver.stopped) {
                    retries++;
                    // Stores and tests the address in one step; an empty result retries, but after
                    // 50 tries or once the receiver stops, the port is announced anyway.
                    if (!TextUtils.isEmpty(receiver.hostAddress = NetworkUtils.getHostAddress())) {
                        break;
                    }
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // ReceiverStartedTask runs on the receiver's handler, so the announcement reaches
                // it there, not on this thread.
                receiver.handler.post(new ReceiverStartedTask(receiver, port));
                break;
            } catch (Exception e) {
                // A bind failure falls through to closing this socket and trying the next port.
                exception = e;
            }
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                    serverSocket = null;
                } catch (Exception e) {
                }
            }
            exception.printStackTrace();
        }
        // Null here means no attempt kept its socket, and the last exception is passed to
        // ReceiverExitedTask.
        if (serverSocket == null) {
            FileReceiver receiver = (FileReceiver) host;
            receiver.handler.post(new ReceiverExitedTask(receiver, exception));
            return;
        }
        try {
            while (!stopped) {
                // Each client runs on the executor so accepting continues, and that task closes
                // its socket however handleClient ends.
                Socket client = serverSocket.accept();
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handleClient(client);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                client.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any accept or submit failure ends serving, and the finally block closes the server
            // socket.
            e.printStackTrace();
        } finally {
            try {
                serverSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serves one socket on an executor thread. A first message that cannot be parsed or is not a
     * hello becomes a HandshakeException. The reply hello carries our user agent as its uuid,
     * version 4, and type 1 for a type 2 peer, 3 for a type 4 peer, 0 otherwise.
     */
    public final void handleClient(Socket socket) throws Exception {
        InputStream sIn = socket.getInputStream();
        OutputStream sOut = socket.getOutputStream();
        BufferedSource in = Okio.buffer(Okio.source(sIn));
        BufferedSink out = Okio.buffer(Okio.sink(sOut));
        ControlMessage.HelloMessage send;
        ControlMessage.HelloMessage receive;
        String id = uuidSource.getUserAgent();
        int type = 0;
        ControlMessage message;
        try {
            message = ControlMessage.from(in);
        } catch (IOException e) {
            throw new HandshakeException(e);
        }
        if (!(message instanceof ControlMessage.HelloMessage)) {
            throw new HandshakeException();
        }
        receive = (ControlMessage.HelloMessage) message;
        if (receive.getType() == 2) {
            type = 1;
        } else if (receive.getType() == 4) {
            type = 3;
        }
        try {
            send = new ControlMessage.HelloMessage();
            send.setUuid(id);
            send.setType(type);
            send.setVersion(4);
            send.write(out);
        } catch (Exception e) {
            throw new HandshakeException(e);
        }
        // Type 4: a data channel that carries a single file.
        if (receive.getType() == 4) {
            ReceiveTask session = new ReceiveTask(sessionSource);
            DebugLog.d("ReceiverTransport onConnected.");
            int id2 = -1;
            String remoteId = receive.getUuid();
            OutputStream bOut = null;
            try {
                // The request must pass hasMxHeader and carry code 10000, or the connection is
                // dropped without a reply; the int that follows is the file id.
                if (!TransferUtils.hasMxHeader(in) || in.readShort() != 10000) {
                    return;
                }
                id2 = in.readInt();
                FileReceiver dstSession = (FileReceiver) session.listener;
                // The session's targetFile, temp file, hash and name are read below, so
                // prepareFile must have set them.
                dstSession.prepareFile(session, remoteId, id2);
                long offset;
                // Offset -1 means the target already exists; otherwise it is the temp file's
                // length, so a 4096-byte partial file resumes at offset 4096.
                if (session.targetFile.exists()) {
                    offset = -1L;
                } else {
                    File file = session.getTempFile();
                    if (file.exists()) {
                        offset = file.length();
                    } else {
                        offset = 0L;
                    }
                }
                // Every frame starts with the "mx" marker followed by a message code.
                if (offset == -1L) {
                    // Code 10002 tells the sender the file is not needed, and
                    // FileAlreadyPresentTask reports it as present.
                    out.writeByte('m');
                    out.writeByte('x');
                    out.writeShort(10002);
                    out.flush();
                    dstSession = (FileReceiver) session.listener;
                    dstSession.handler.post(new FileAlreadyPresentTask(dstSession, id2));
                    return;
                }
                // Code 10003 carries the offset the sender should resume from.
                out.writeByte('m');
                out.writeByte('x');
                out.writeShort(10003);
                out.writeLong(offset);
                out.flush();
                if (TransferUtils.hasMxHeader(in)) {
                    // The sender must answer with code 10001 and three longs: total size, start
                    // offset and byte count for this transfer; 10004 acknowledges them.
                    if (in.readShort() != 10001) {
                        dstSession = (FileReceiver) session.listener;
                        dstSession.onFileError(remoteId, id2, new IllegalArgumentException("message not supported."));
                        return;
                    }
                    long total = in.readLong();
                    long start = in.readLong();
                    long length = in.readLong();
                    out.writeByte('m');
                    out.writeByte('x');
                    out.writeShort(10004);
                    out.flush();
                    File file2 = session.getTempFile();
                    // When the default receive path is in the shared directory, writes go through
                    // a DocumentFile output stream, mode "w" for a fresh start and "wa" to append
                    // when resuming.
                    if (FileUtils.isInShareDirectory(TransferUtils.getDefaultReceiverPath(AppContext.context))) {
                        Uri sdCardUri = TransferUtils.getSdcardUri(AppContext.context);
                        ExternalStorageHelper helper = new ExternalStorageHelper(sdCardUri);
                        helper.createFileIn(AppContext.context, TransferUtils.getDefaultReceiverPath(AppContext.context), file2.getName(), true, "");
                        Context context = AppContext.context;
                        String path = file2.getPath();
                        OutputStream documentOut;
                        try {
                            DocumentFile document = helper.findDocumentFile(context, path);
                            if (document != null && document.exists()) {
                                documentOut = context.getContentResolver().openOutputStream(document.getUri(), start == 0 ? "w" : "wa");
                            } else {
                                documentOut = null;
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            documentOut = null;
                        }
                        bOut = new BufferedOutputStream(documentOut, 131072);
                    } else {
                        file2.getParentFile().mkdirs();
                        // Same choice for plain files: start 0 overwrites, any other start appends
                        // to the partial temp file.
                        if (start == 0) {
                            bOut = new BufferedOutputStream(new FileOutputStream(file2), 131072);
                        } else {
                            bOut = new BufferedOutputStream(new FileOutputStream(file2, true), 131072);
                        }
                    }
                    dstSession = (FileReceiver) session.listener;
                    dstSession.handler.post(new TransferStartTask(dstSession, id2, start, total));
                    SaveNameResolver.getInstance().register(session.hash, session.name);
                    byte[] buffer = new byte[65536];
                    ReceiveTask.Listener listener = session.listener;
                    int count = 0;
                    long received = 0L;
                    // Reads raw socket chunks of up to 64 KiB until cancelled, end of stream, or
                    // exactly length bytes; progress posts after every 301 reads, about 19.7 MB
                    // when every read is full.
                    while (!session.cancelled) {
                        int n = sIn.read(buffer);
                        if (n == -1) {
                            break;
                        }
                        ++count;
                        received += n;
                        bOut.write(buffer, 0, n);
                        // Report progress every 300 reads.
                        if (count > 300) {
                            dstSession = (FileReceiver) listener;
                            dstSession.handler.post(new TransferProgressTask(dstSession, id2, start + received,
                                    total));
                            count = 0;
                        }
                        // Without this the loop would wait in read until the sender closes the
                        // socket.
                        if (received == length) {
                            break;
                        }
                    }
                    bOut.flush();
                    bOut.close();
                    // A short transfer, such as total 1000 with start 200 and only 500 received,
                    // throws before the rename and is reported through onFileError below.
                    if (total != start + received) {
                        throw new IllegalArgumentException();
                    }
                    File srcFile = session.getTempFile();
                    boolean result;
                    if (FileUtils.isInShareDirectory(TransferUtils.getDefaultReceiverPath(AppContext.context))) {
                        Uri sdCardUri = TransferUtils.getSdcardUri(AppContext.context);
                        ExternalStorageHelper helper = new ExternalStorageHelper(sdCardUri);
                        // The finished temp file becomes the target by rename, through the
                        // DocumentFile helper for the shared directory.
                        result = helper.renameFile(AppContext.context, srcFile, session.targetFile);
                    } else {
                        result = srcFile.renameTo(session.targetFile);
                    }
                    if (!result) {
                        // Aborted sessions report nothing, so a cancelled transfer yields neither
                        // an error nor a completion event.
                        if (!session.isAborted()) {
                            dstSession = (FileReceiver) listener;
                            dstSession.onFileError(remoteId, id2, new IOException("rename failed."));
                        }
                    } else {
                        if (!session.isAborted()) {
                            dstSession = (FileReceiver) listener;
                            dstSession.handler.post(new FileCompletedTask(dstSession, id2));
                        }
                    }
                } else {
                    dstSession = (FileReceiver) session.listener;
                    IllegalArgumentException arg = new IllegalArgumentException("header check failed.");
                    dstSession.onFileError(remoteId, id2, arg);

                }
            } catch (Exception e2) {
                // id2 is still -1 when the failure came before the file id was read, so it leaves
                // as a connection error; later failures are reported against that file.
                if (id2 ==
                        -1) {
                    throw e2;
                } else {
                    if (!session.isAborted()) {
                        ((FileReceiver) session.listener).onFileError(remoteId, id2, e2);
                    }
                }
            } finally {
                // Covers early exits; on the normal path bOut was already closed above.
                if (bOut != null) {
                    try {
                        bOut.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        }
        // Type 2: the control connection; only one sender may hold it.
        if (receive.getType() != 2) {
            DebugLog.d("ReceiverController type incorrect. %d", receive.getType());
            return;
        }
        if (controllerBusy.getAndSet(true)) {
            DebugLog.d("ReceiverController more than one controller.");
            throw new IOException("only one sender could connect.");
        }
        // Control frames are small, so they are sent without waiting to fill a packet.
        socket.setTcpNoDelay(true);
        try {
            in = Okio.buffer(Okio.source(new TimeoutInputStream(socket, sIn, 5)));
            MessageLoop loop;
            synchronized (this) {
                // Publishing under this object's lock pairs with stopController, which clears
                // connection under the same lock.
                loop = connection = new MessageLoop();
            }
            loop.runPongLoop(in, out, receive);
        } finally {
            // However the loop ends, the flag is released so a new sender can take control.
            controllerBusy.set(false);
        }
    }


    /**
     * Request and response loop for the control channel: each message read is dispatched, then
     * answered with a pong of the same type.
     */
    public class MessageLoop {
        public volatile boolean cancelled;

        public void runPongLoop(BufferedSource in, BufferedSink out, ControlMessage.HelloMessage hello) {
            try {
                while (!cancelled) {
                    ControlMessage request = ControlMessage.from(hello, in);
                    dispatchMessage(FileReceiverServer.this, hello.getUuid(), request);
                    ControlMessage response;
                    // 0: user info request, answered with our own user info.
                    if (request.type() == 0) {
                        FileReceiver receiver = (FileReceiver) fileInfoHolder;
                        response = new ControlMessage.UserInfoMessage(receiver.deviceId, receiver.getUserAgent());
                    } else {
                        response = null;
                    }
                    // Without a direct reply the pong carries the oldest queued cancel, or a
                    // heartbeat when the queue is empty, since remove(0) on an empty list throws.
                    if (response == null) {
                        try {
                            response = cancelQueue.remove(0);
                        } catch (Exception e) {
                            response = new ControlMessage.HeartHeatMessage();
                        }
                    }
                    ControlMessage.PongMessage pong = new ControlMessage.PongMessage(request.type());
                    pong.setMessage(response);
                    pong.write(hello, out);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                // Any read, parse or write failure ends the loop and posts ConnectionLostTask to
                // the receiver.
                FileReceiver receiver = (FileReceiver) host;
                receiver.handler.post(new ConnectionLostTask(receiver, e2));
            }
        }


    }


    /**
     * Runs on the control thread. Most messages reach the receiver only as tasks posted to its
     * handler, but a file list also fills its file tables directly here.
     */
    public static void dispatchMessage(FileReceiverServer fileReceiverServer, String remoteId, ControlMessage message) {
        FileReceiver fileServer = (FileReceiver) fileReceiverServer.host;
        // Message types: 0 user info, 1 file list, 2 cancel, 3 heart beat, 6 icon, 7 cancel all.
        if (message.type() != 3) {
            DebugLog.d("FileReceiver onMessage: %d", message.type());
        }
        int messageType = message.type();
        if (messageType == 2) {
            int messageId = ((ControlMessage.CancelMessage) message).getId();
            fileServer.handler.post(new CancelTask(fileServer, messageId));
        } else if (messageType == 7) {
        } else {
            if (messageType == 1) {
                ControlMessage.FileListMessage m = (ControlMessage.FileListMessage) message;
                boolean hasWrong = false;
                // One bad name, hash or suffix discards the whole list and leaves the earlier file
                // tables as they were.
                for (ControlMessage.FileListMessage.FileCell fileCell : m.getFileCellList()) {
                    if (fileServer.rejectIllegalName(fileCell.getName()) ||
                            fileServer.rejectIllegalName(fileCell.getHash()) ||
                            fileServer.rejectIllegalName(fileCell.getSuffix())) {
                        hasWrong = true;
                        break;
                    }
                }
                if (hasWrong) {
                    return;
                }
                List<ControlMessage.FileListMessage.FileCell> fileCellList = m.getFileCellList();
                fileServer.fileCells = fileCellList;
                fileServer.fileInfos = new ArrayList<>();
                for (ControlMessage.FileListMessage.FileCell fileCell : fileCellList) {
                    // fileCellsById is added to, not cleared, so ids from an earlier list stay
                    // mapped.
                    fileServer.fileCellsById.put(fileCell.getId(), fileCell);
                    ReceiverFileInfo info = new ReceiverFileInfo();
                    info.name = fileCell.getName();
                    info.hash = fileCell.getHash();
                    info.type = fileCell.getType();
                    info.size = fileCell.getSize();
                    info.suffix = fileCell.getSuffix();
                    info.id = fileCell.getId();
                    info.fileType = fileCell.getType();
                    info.iconUrl = fileCell.getIconUrl();
                    info.packageName = fileCell.getPackageName();
                    String dir = FileUtils.getShareDirectory(fileCell.getType());
                    // The save name comes from SaveNameResolver for the type's share directory; a
                    // type 1 entry without ".apk" gets it appended, so "game" becomes "game.apk".
                    String name = info.name = SaveNameResolver.getInstance().getSaveName(dir, info.hash, info.name);
                    if (info.type == 1 && !name.contains(".apk")) {
                        info.name = Strings.appendAll(new StringBuilder(), info.name, ".apk");
                    }
                    // the page's list of received files and the history read this path as extra
                    info.extra = info.path = new File(dir, info.name).getAbsolutePath();
                    info.iconPath = new File(FileUtils.getDefaultShareDir(), fileCell.getHash() + ".png").getAbsolutePath();
                    fileServer.fileInfos.add(info);
                }
                fileServer.handler.post(new FileListTask(fileServer, fileCellList));
            } else if (messageType == 0) {
                ControlMessage.UserInfoMessage m = (ControlMessage.UserInfoMessage) message;
                fileServer.handler.post(new UserInfoTask(fileServer, m));
            } else if (messageType == 6) {
                final ControlMessage.IconMessage m = (ControlMessage.IconMessage) message;
                byte iconType = m.getIconType();
                DebugLog.d("FileReceiver onIconGot %d", m.getFileId());
                final String[] s = new String[1];
                String dir = FileUtils.getDefaultShareDir();
                // Icon type 1 is saved as the remote id plus ".png"; type 2 is saved under the
                // file's hash, and only that path is handed on to IconTask through s.
                if (1 == iconType) {
                    File iconFile = new File(dir, Strings.concat(remoteId, ".png"));
                    // Both icon writes are skipped when the built path leaves the share directory.
                    if (isInsideDir(dir, iconFile)) {
                        FileReceiver.writeBytes(iconFile, m.getIcon());
                    }
                } else if (2 == iconType) {
                    ControlMessage.FileListMessage.FileCell fileCell1 = fileServer.getFileCell(m.getFileId());
                    File txtFile = new File(dir, fileCell1.getHash() + ".png");
                    if (isInsideDir(dir, txtFile)) {
                        FileReceiver.writeBytes(txtFile, m.getIcon());
                        s[0] = txtFile.getAbsolutePath();
                    }
                }

                fileServer.handler.post(new IconTask(fileServer, iconType, m, s));

            }
        }

    }

    /**
     * Compares canonical paths, so ".." segments are resolved, and the trailing separator stops a
     * sibling such as "share2" from matching "share"; an I/O error counts as outside.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public interface ReceiverHost {
    }
}
