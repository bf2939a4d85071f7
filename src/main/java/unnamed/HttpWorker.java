package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Properties;

public class HttpWorker implements Runnable {
    public Socket socket;

    public HttpWorker(final Socket socket) {
        if (socket != null) {
            this.socket = socket;
            final Thread thread = new Thread(this);
            thread.setPriority(10);
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void handleRequest(final HttpRequestBase requestBase, final HttpRequest request) {
        try {
            if (requestBase != null) {
                ((HttpRequestParser) requestBase).toString();
            }
            if (request != null) {
                final HttpResponse httpResponse = (HttpResponse) request;
                AppUtils.buildLogMessage(httpResponse, "process");
                final String uri = httpResponse.uri;
                final Properties headers = httpResponse.headers;
                ContentTypes.initialize();
                final File root = new File("/");
                HttpResponse response = null;
                if (!TextUtils.isEmpty(uri)) {
                    String path = uri.trim().replace(File.separatorChar, '/');
                    if (path.indexOf('?') >= 0) {
                        path = path.substring(0, path.indexOf('?'));
                    }
                    try {
                        path = ContentTypes.normalizePath(path);
                        if (path.contains("///")) {
                            final String[] split = path.split(":///");
                            path = split[1];
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        response = new HttpResponse("404 Not Found", "text/plain", "Error 404");
                    }
                    final String decoded = Uri.decode(path);
                    final File file = new File(root, decoded);
                    if (response == null && (!file.exists() || !file.isFile())) {
                        response = new HttpResponse("404 Not Found", "text/plain", "Error 404");
                    }
                    if (response == null) {
                        try {
                            String extension = AppUtils.getFileExtension(file.getPath());
                            if (extension != null) {
                                extension = extension.toLowerCase();
                            }
                            String mime = ContentTypes.mimeTypes.get(extension);
                            if (mime == null) {
                                mime = "application/octet-stream";
                            }
                            long end = -1L;
                            long start = 0L;
                            String range = headers.getProperty("range");
                            if (range != null && range.startsWith("bytes=")) {
                                range = range.substring(6);
                                final int dash = range.indexOf('-');
                                if (dash > 0) {
                                    try {
                                        if (!TextUtils.isEmpty(range)) {
                                            start = Long.parseLong(range.substring(0, dash));
                                            end = Long.parseLong(range.substring(dash + 1));
                                        }
                                    } catch (NumberFormatException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            final long length = file.length();
                            if (range != null && start >= 0L) {
                                if (start >= length) {
                                    AppUtils.buildLogMessage(httpResponse, "serveFile", new String[]{"HTTP_RANGE_NOT_SATISFIABLE"});
                                    response = new HttpResponse("416 Requested Range Not Satisfiable", "text/plain", "");
                                    response.addHeader("Content-Range", "bytes 0-0/" + length);
                                    if (mime.startsWith("application/")) {
                                        response.addHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
                                    }
                                } else {
                                    if (end < 0L || end >= length) {
                                        end = length - 1L;
                                    }
                                    long count = end - start + 1L;
                                    if (count < 0L) {
                                        count = 0L;
                                    }
                                    final FileInputStream stream = new RangeInputStream(httpResponse, file, count);
                                    stream.skip(start);
                                    AppUtils.buildLogMessage(httpResponse, "serveFile", new String[]{"HTTP_PARTIAL_CONTENT"});
                                    final BufferedInputStream bufferedInputStream = new BufferedInputStream(stream, 65536);
                                    response = new HttpResponse("206 Partial Content", mime, bufferedInputStream);
                                    response.addHeader("Access-Control-Allow-Origin", "*");
                                    response.addHeader("Content-Length", "" + count);
                                    response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
                                    if (mime.startsWith("application/")) {
                                        response.addHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
                                    }
                                }
                            } else {
                                AppUtils.buildLogMessage(httpResponse, "serveFile", new String[]{"HTTP_OK"});
                                final BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file), 65536);
                                response = new HttpResponse("200 OK", mime, bufferedInputStream);
                                response.addHeader("Access-Control-Allow-Origin", "*");
                                response.addHeader("Content-Length", "" + length);
                                if (mime.startsWith("application/")) {
                                    response.addHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
                                }
                            }
                        } catch (IOException ex) {
                            response = new HttpResponse("403 Forbidden", "text/plain", "FORBIDDEN");
                        }
                    }
                    response.addHeader("Accept-Ranges", "bytes");
                }
                if (response == null) {
                    AppUtils.buildLogMessage(httpResponse, "process sendError");
                    final byte[] bytes = "SERVER ERROR".getBytes();
                    httpResponse.sendResponse("500 Internal Server Error", "text/plain", null, new ByteArrayInputStream(bytes));
                } else {
                    AppUtils.buildLogMessage(httpResponse, "process sendResponse");
                    httpResponse.sendResponse(response.status, response.mimeType, response.responseHeaders, response.data);
                }
                httpResponse.connection.close();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void run() {
        try {
            final HttpRequestParser httpRequestParser = new HttpRequestParser(this.socket);
            this.handleRequest(httpRequestParser, new HttpResponse(this.socket, httpRequestParser.headers, httpRequestParser.uri));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                this.socket.close();
            } catch (IOException ex2) {
                ex2.printStackTrace();
            }
        } finally {
            try {
                this.socket.close();
            } catch (IOException ex2) {
                ex2.printStackTrace();
            }
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
