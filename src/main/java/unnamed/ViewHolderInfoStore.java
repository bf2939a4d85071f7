/*
 * Keeps, for each RecyclerView.ViewHolder, a pooled InfoRecord with an appeared bit and the item
 * info captured before and after layout. addPreInfo and addPostInfo create records on demand and
 * set bit 4 or 8. popFromFlagsIfNeeded hands each one back once, recycling the record into the
 * pool when neither is left. removeAll drops a holder from both infoMap and removedHolders.
 */
package unnamed;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.core.util.Pools;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the animation info recorded for each ViewHolder before and after layout.
 */
public class ViewHolderInfoStore {
    /**
     * Info records by view holder.
     */
    public final ArrayMap<RecyclerView.ViewHolder, InfoRecord> infoMap = new ArrayMap<>();
    public final LongSparseArray<RecyclerView.ViewHolder> removedHolders = new LongSparseArray<RecyclerView.ViewHolder>();

    public ViewHolderInfoStore() {
    }

    public boolean isAppearedInPreLayout(RecyclerView.ViewHolder holder) {
        final InfoRecord record = infoMap.get(holder);
        // A holder with no record counts as not appeared.
        return record != null && (record.flags & 1) != 0;
    }

    public void markAppeared(RecyclerView.ViewHolder holder) {
        InfoRecord record = infoMap.get(holder);
        if (record == null) {
            record = InfoRecord.obtain();
            infoMap.put(holder, record);
        }
        record.flags |= 1;
    }

    public void removeAll(RecyclerView.ViewHolder holder) {
        // remove from removed list
    	for (int i = removedHolders.size() - 1; i >= 0; i --) {
            if (holder == removedHolders.valueAt(i)) {
                LongSparseArray<RecyclerView.ViewHolder> array = removedHolders;
                array.removeAt(i);
                break;
            }
        }
        InfoRecord info = infoMap.remove(holder);
        if (info != null) {
            // The record goes back to the pool only after it is out of the map, so a later obtain
            // cannot hand out a record that is still mapped.
            InfoRecord.recycle(info);
        }
    }

    public void clearAppearedFlag(RecyclerView.ViewHolder holder) {
        InfoRecord record = infoMap.get(holder);
        if (record == null) {
            return;
        }
        record.flags &= ~1;
    }

    public void addPreInfo(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo info) {
        InfoRecord record = infoMap.get(holder);
        if (record == null) {
            record = InfoRecord.obtain();
            infoMap.put(holder, record);
        }
        record.preInfo = info;
        record.flags |= 4;
    }

    public void addPostInfo(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo info) {
        InfoRecord record = infoMap.get(holder);
        if (record == null) {
            record = InfoRecord.obtain();
            infoMap.put(holder, record);
        }
        record.postInfo = info;
        record.flags |= 8;
    }

    /**
     * Takes the pre (4) or post (8) layout info of the holder and clears its flag; the record is
     * recycled once neither is left.
     */
    public final RecyclerView.ItemAnimator.ItemHolderInfo popFromFlagsIfNeeded(RecyclerView.ViewHolder holder, int flag) {
        int index = infoMap.indexOfKey(holder);
        if (index < 0) {
            return null;
        }
        InfoRecord record = infoMap.valueAt(index);
        // A missing record or an unset bit returns null without touching anything; a flag other
        // than 4 or 8 reaches the exception only when that bit is set on the record.
        if (record == null || (record.flags & flag) == 0) return null;
        record.flags &= ~flag;
        RecyclerView.ItemAnimator.ItemHolderInfo info;
        if (flag == 4) {
            info = record.preInfo;
        }
        else if (flag == 8) {
            info = record.postInfo;
        }
        else {
            throw new IllegalArgumentException("Must provide flag PRE or POST");
        }
        // Only bits 4 and 8 keep a record: flags 13 (1|4|8) becomes 9 after popping 4 and stays,
        // then becomes 1 after popping 8 and is removed, appeared bit included.
        if ((record.flags & 0xc) == 0) {
            infoMap.removeAt(index);
            InfoRecord.recycle(record);
        }
        return info;
    }

    public interface InfoCallback {
    }

    public static class InfoRecord {
        /**
         * The pool keeps up to 20 released records; obtain builds a new one whenever it is empty.
         */
        public static Pools.SimplePool<InfoRecord> sPool =
                new Pools.SimplePool<InfoRecord>(20);
        // 1: appeared, 4: pre-layout info set, 8: post-layout info set
        public int flags;
        public RecyclerView.ItemAnimator.ItemHolderInfo preInfo;
        public RecyclerView.ItemAnimator.ItemHolderInfo postInfo;

        public static InfoRecord obtain() {
            InfoRecord record = sPool.acquire();
            return (record == null) ? new InfoRecord() : record;
        }

        public static void recycle(InfoRecord record) {
            // Every field is cleared before release, so a reused record starts like a new one.
            record.flags = 0;
            record.preInfo = null;
            record.postInfo = null;
            sPool.release(record);
        }
    }
}
