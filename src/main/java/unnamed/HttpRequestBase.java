package unnamed;

import java.util.Properties;

/** What the cast file server read from a request: method, uri and headers (lower-case names). */
public abstract class HttpRequestBase {
    public String method;
    public String uri;
    public final Properties headers = new Properties();

    @Override
    public String toString() {
        return method + " " + uri + " " + headers;
    }
}
