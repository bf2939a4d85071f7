package unnamed;

import androidx.recyclerview.widget.ListUpdateCallback;

/**
 * A ListUpdateCallback that batches consecutive update events of the same kind before passing
 * them on to a downstream listener.
 * <p>
 * Note that this class expects all changes passed to it to be in the pre-operation list
 * coordinates. This class handles commutative changes but not the changes where previous operation
 * may effect the changes from a later operation (e.g. add then remove). As long as each operation
 * is independent and bound to its position in the list before any of the changes is applied, this
 * class will work correctly.
 */
public class BatchingListUpdateCallback implements ListUpdateCallback {

    private static final int TYPE_NONE = 0;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_REMOVE = 2;
    private static final int TYPE_CHANGE = 3;

    public final ListUpdateCallback downstream;

    /**
     * Position, count and payload are meaningful only while pendingType is not TYPE_NONE.
     */
    public int pendingType = TYPE_NONE;
    public int pendingPosition = -1;
    public int pendingCount = -1;
    public Object pendingPayload = null;
    
    public BatchingListUpdateCallback(ListUpdateCallback downstream) {
        this.downstream = downstream;
    }

    /**
     * Dispatches the pending updates (if any) to the wrapped ListUpdateCallback.
     */
    public void dispatchPending() {
        // Callers must call this after the last event, or the held batch is never delivered.
        switch (pendingType) {
            case TYPE_NONE:
                return;
            case TYPE_ADD:
                downstream.onInserted(pendingPosition, pendingCount);
                break;
            case TYPE_REMOVE:
                downstream.onRemoved(pendingPosition, pendingCount);
                break;
            case TYPE_CHANGE:
                downstream.onChanged(pendingPosition, pendingCount, pendingPayload);
                break;
        }
        // pendingPosition and pendingCount are left stale; they are only read again once a new
        // type is set.
        pendingPayload = null;
        pendingType = TYPE_NONE;
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        // Always dispatch moves since we can't do any batching
        dispatchPending();
        // Flushing first keeps the downstream order the same as the order the events arrived in.
        downstream.onMoved(fromPosition, toPosition);
    }

    @Override
    public void onRemoved(int position, int count) {
        // Merges when the new removal range reaches the pending start. Example: pending remove 5
        // count 2, then remove 3 count 2, gives remove 3 count 4.
        if (pendingType == TYPE_REMOVE && pendingPosition >= position && pendingPosition <=
                position + count) {
            // Extend the pending remove operation.
            pendingCount += count;
            pendingPosition = position;
            return;
        }
        // Dispatch the pending batching op, then hold on to the remove operation until a new item
        // comes in.
        dispatchPending();
        pendingPosition = position;
        pendingCount = count;
        pendingType = TYPE_REMOVE;
    }

    @Override
    public void onInserted(int position, int count) {
        // Merges inserts at or inside the pending range, or right after it. Example: pending
        // insert 5 count 2, then insert 7 count 3, gives insert 5 count 5.
        if (pendingType == TYPE_ADD && position >= pendingPosition && position <=
                pendingPosition + pendingCount) {
            // Extend the pending insert operation.
            pendingCount += count;
            pendingPosition = Math.min(position, pendingPosition);
            return;
        }
        // Dispatch the pending batching op, then hold on to the inserted operation until a new item
        // comes in.
        dispatchPending();
        pendingPosition = position;
        pendingCount = count;
        pendingType = TYPE_ADD;
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        // Payloads are compared by identity, and ranges merge when they touch or overlap. Example:
        // pending change 2 count 3, then change 4 count 4, gives change 2 count 6.
        if (pendingType == TYPE_CHANGE &&
                !(position > pendingPosition + pendingCount
                        || position + count < pendingPosition // not within range
                        || pendingPayload != payload)) {// same payload
            // take potential overlap into account
            int previousEnd = pendingPosition + pendingCount;
            pendingPosition = Math.min(position, pendingPosition);
            pendingCount = Math.max(previousEnd, position + count) - pendingPosition;
            return;
        }
        // Dispatch the pending batching op, then hold on to the change operation until a new item
        // comes in.
        dispatchPending();
        pendingPosition = position;
        pendingCount = count;
        pendingPayload = payload;
        pendingType = TYPE_CHANGE;
    }
}
