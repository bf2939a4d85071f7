/*
 * Pairs a result list with a CountDownLatch, both supplied by the caller and kept as final fields.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ResultWaiter implements ResultSource {
    public final CountDownLatch latch;
    public final List items;

    public ResultWaiter(FileScanner scanner, List list, CountDownLatch countdown) {
        items = list;
        latch = countdown;
    }
}
