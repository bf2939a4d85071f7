package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

/**
 * Policy on when async requests are executed.
 *
 * <p>Each dispatcher uses an {@link ExecutorService} to run calls internally.
 */
public final class Dispatcher {
  public int maxRequests = 64;
  public int maxRequestsPerHost = 5;

  /** Ready async calls in the order they'll be run. */
  public final Deque<Call.AsyncCall> readyAsyncCalls = new ArrayDeque<>();

  /** Running asynchronous calls. */
  public final Deque<Call.AsyncCall> runningAsyncCalls = new ArrayDeque<>();

   /** Running synchronous calls. */
  public final Deque<Call> runningSyncCalls = new ArrayDeque<>();

  public Dispatcher(ExecutorService executorService) {
    this.executorService = executorService;
  }

  /**
   * Executes calls. Created lazily.
   */
  @Nullable
  public ExecutorService executorService;

  public Dispatcher() {
  }

  public synchronized ExecutorService executorService() {
    if (executorService == null) {
      // Zero core threads and a SynchronousQueue mean each execute reuses an idle thread or starts
      // a new one. Idle threads end after 60 s. Concurrency is bounded by maxRequests, not by the
      // pool.
      executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
          new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp Dispatcher", false));
    }
    return executorService;
  }

  public synchronized void enqueue(Call.AsyncCall call) {
    // A call starts at once only while fewer than maxRequests calls run in total and fewer than
    // maxRequestsPerHost run for its host; otherwise it waits in arrival order.
    if (runningAsyncCalls.size() < maxRequests && runningCallsForHost(call) < maxRequestsPerHost) {
      runningAsyncCalls.add(call);
      executorService().execute(call);
    } else {
      readyAsyncCalls.add(call);
    }
  }

  /**
   * Called only with the lock held, from finished. Calls whose host is at its limit are skipped
   * and keep their place in the queue.
   */
  public final void promoteCalls() {
    if (runningAsyncCalls.size() >= maxRequests) return; // Already running max capacity.
    if (readyAsyncCalls.isEmpty()) return; // No ready calls to promote.

    for (Iterator<Call.AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
      Call.AsyncCall call = i.next();

      if (runningCallsForHost(call) < maxRequestsPerHost) {
        i.remove();
        runningAsyncCalls.add(call);
        executorService().execute(call);
      }

      if (runningAsyncCalls.size() >= maxRequests) return; // Reached max capacity.
    }
  }

  /** Returns the number of running calls that share a host with {@code call}. */
  public final int runningCallsForHost(Call.AsyncCall call) {
    int result = 0;
    for (Call.AsyncCall c : runningAsyncCalls) {
      // Hosts are compared by exact string equality.
      if (c.this$0.request.url.host.equals(call.this$0.request.url.host)) result++;
    }
    return result;
  }

  /** Records a synchronous call as running. */
  public synchronized void executed(Call call) {
    runningSyncCalls.add(call);
  }

  /** Removes a finished call and optionally promotes ready calls. */
  public final <T> void finished(Deque<T> calls, T call, boolean promoteCalls) {
    synchronized (this) {
      // Finishing a call that is not in the given deque is treated as a programming error.
      if (!calls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
      if (promoteCalls) promoteCalls();
      runningCallsCount();
    }
  }

  public synchronized int runningCallsCount() {
    return runningAsyncCalls.size() + runningSyncCalls.size();
  }
}
