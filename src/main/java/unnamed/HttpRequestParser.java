package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Reads the request line and the header lines of one request from the socket. The cast file
 * server only answers GET/HEAD, so a body is never read.
 */
public class HttpRequestParser extends HttpRequestBase {

    public HttpRequestParser(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String line = readLine(in);
        if (line == null) {
            throw new IOException("empty request");
        }
        String[] parts = line.trim().split("\\s+");
        if (parts.length < 2) {
            throw new IOException("bad request line: " + line);
        }
        method = parts[0].toUpperCase();
        uri = parts[1];
        // Kept with the headers so the answer can leave out the body of a HEAD request.
        headers.setProperty(":method", method);
        while ((line = readLine(in)) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.setProperty(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
        }
    }

    /** One CRLF (or LF) terminated line in ISO-8859-1, or null at the end of the stream. */
    public static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
            if (line.size() > 8192) {
                throw new IOException("header line too long");
            }
        }
        if (c < 0 && line.size() == 0) {
            return null;
        }
        return line.toString("ISO-8859-1");
    }
}
