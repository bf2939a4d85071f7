package unnamed;

/**
 * 为连接服务器打开连接
 */
public final class ConnectInterceptor implements o11 {

    public final q11 client;

    public ConnectInterceptor(q11 client) {
        this.client = client;
    }

    @Override
    public v11 intercept(o11.a chain) {
        t21 realChain = (t21) chain;
        t11 request = realChain.f;
        n21 streamAllocation = realChain.b;

        // Extensive health checks are asked for whenever request.b is anything but "GET".
        boolean doExtensiveHealthChecks = !request.b.equals("GET");

        return realChain.a(request, streamAllocation, streamAllocation.a(client, chain, doExtensiveHealthChecks), streamAllocation.c());
    }
}
