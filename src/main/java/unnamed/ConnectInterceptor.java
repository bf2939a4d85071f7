/*
 * Opens a new stream on the chain's stream allocation and passes the request, the allocation, that
 * stream and its connection to the next interceptor. The chain must be a RealInterceptorChain, or
 * the cast fails.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * 为连接服务器打开连接
 */
public final class ConnectInterceptor implements Interceptor {

    public final OkHttpClient client;

    public ConnectInterceptor(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        StreamAllocation streamAllocation = realChain.streamAllocation();

        // Extensive health checks are asked for whenever request.method() is anything but "GET".
        boolean doExtensiveHealthChecks = !request.method().equals("GET");

        // Arguments are evaluated left to right, so connection() is read after newStream has
        // picked it.
        return realChain.proceed(request, streamAllocation, streamAllocation.newStream(client, chain, doExtensiveHealthChecks), streamAllocation.connection());
    }
}
