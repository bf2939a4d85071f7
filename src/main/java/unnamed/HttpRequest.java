package unnamed;

/** One HTTP exchange on the cast file server, as handed to HttpWorker.handleRequest. */
public interface HttpRequest {
}
