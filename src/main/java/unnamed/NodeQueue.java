package unnamed;

/**
 * A synchronized FIFO queue of linked {@link QueueNode} objects.
 */
public final class NodeQueue {

    /**
     * First node in the queue.
     */
    public QueueNode head;

    /**
     * Last node in the queue.
     */
    public QueueNode tail;

    /**
     * Appends {@code node} to the queue and wakes any thread waiting in {@link #poll(int)}.
     */
    public synchronized void enqueue(QueueNode node) {
        // Rejecting null keeps a null from ever becoming head or tail.
        if (node == null)
            throw new NullPointerException("null cannot be enqueued");

        if (tail != null) {
            /*
             * Append to the end and make the node the new tail.
             */
            tail.next = node;
            tail = node;
        } else {
            /*
             * If there is no tail then there must not be a head either.
             */
            if (head != null)
                throw new IllegalStateException("Head present, but no tail");

            // The queue was empty, so the single node is both ends.
            tail = head = node;
        }
        // Every thread waiting in poll wakes up. Each re-enters dequeue under this lock, so only
        // one receives the node and the rest get null.
        notifyAll();
    }

    /**
     * Returns the first {@link QueueNode} from the queue or {@code null} if the queue is empty.
     */
    public synchronized QueueNode dequeue() {
        QueueNode result = head;
        if (head != null) {
            head = head.next;
            if (head == null)
                tail = null; /* Just removed last one, queue is empty. */
        }
        return result;
    }

    /**
     * Removes and returns the first {@link QueueNode} from the queue, or {@code null} if
     * the queue is empty. If the queue is empty when this method is called, wait
     * up to {@code timeout} until something is queued. An interruption is rethrown unchecked.
     *
     * @param timeout how long to wait before giving up, in milliseconds
     * @return the first node from the queue, or {@code null} if the queue is still empty
     */
    public synchronized QueueNode poll(int timeout) {
        // Waits at most once, so a spurious wakeup or another poller taking the node returns null.
        // A timeout of 0 waits until notified, and a negative timeout makes wait throw.
        if (head == null)
            try {
                wait(timeout);
            } catch (InterruptedException e) {
                // InterruptedException escapes without being declared. wait has already cleared
                // the thread's interrupt flag.
                throw sneakyThrow(e);
            }
        return dequeue();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the checked exception passes through unchanged. The return type
        // only lets callers write "throw".
        throw (T) thrown;
    }
}
