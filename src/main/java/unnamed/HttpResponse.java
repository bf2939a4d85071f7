package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

/**
 * The cast file server's exchange: built on a socket it carries the request (uri, headers) and
 * writes the answer; built from a status it is the answer itself (status, type, headers, body).
 */
public class HttpResponse implements HttpRequest {
    public Socket connection;
    public String uri;
    public Properties headers;

    public String status;
    public String mimeType;
    public InputStream data;
    public final Properties responseHeaders = new Properties();

    public HttpResponse(Socket connection, Properties headers, String uri) {
        this.connection = connection;
        this.headers = headers;
        this.uri = uri;
    }

    public HttpResponse(String status, String mimeType, InputStream data) {
        this.status = status;
        this.mimeType = mimeType;
        this.data = data;
    }

    public HttpResponse(String status, String mimeType, String text) {
        this.status = status;
        this.mimeType = mimeType;
        try {
            this.data = new ByteArrayInputStream(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void addHeader(String name, String value) {
        responseHeaders.setProperty(name, value);
    }

    /** Writes status line, headers and body to the connection; a HEAD request gets no body. */
    public void sendResponse(String status, String mimeType, Properties headers, InputStream data) throws IOException {
        try {
            OutputStream out = connection.getOutputStream();
            StringBuilder head = new StringBuilder();
            head.append("HTTP/1.1 ").append(status).append("\r\n");
            if (mimeType != null) {
                head.append("Content-Type: ").append(mimeType).append("\r\n");
            }
            if (headers == null || headers.getProperty("Date") == null) {
                SimpleDateFormat format = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                head.append("Date: ").append(format.format(new Date())).append("\r\n");
            }
            if (headers != null) {
                for (String name : headers.stringPropertyNames()) {
                    head.append(name).append(": ").append(headers.getProperty(name)).append("\r\n");
                }
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes("ISO-8859-1"));
            boolean isHead = this.headers != null && "HEAD".equals(this.headers.getProperty(":method"));
            if (data != null && !isHead) {
                byte[] buffer = new byte[65536];
                int n;
                while ((n = data.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            out.flush();
        } finally {
            if (data != null) {
                data.close();
            }
        }
    }
}
