/*
 * Tracks which children of a RecyclerView are hidden, and converts between positions that skip
 * hidden children and raw child positions. bucket holds one bit per raw child, set for hidden
 * ones, while hiddenViews lists the hidden views themselves. toRawIndex and indexOfVisibleChild
 * translate positions using bit counts, and the add, detach, hide and unhide methods keep the
 * bits, the list and the RecyclerView's children in step. Every access casts callback to
 * ChildHelperCallback, so any other Callback fails with ClassCastException.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HiddenChildHelper
{
    
    public final HiddenChildHelper.Callback callback;
    
    /**
     * Bit i is set when raw child i is hidden; insert and remove shift later bits so each bit
     * follows its child.
     */
    public final HiddenChildHelper.LongBitSet bucket;
    
    /**
     * getUnhiddenCount subtracts this list's size from the raw child count.
     */
    public final List<View> hiddenViews;
    
    public HiddenChildHelper(HiddenChildHelper.Callback callback)
    {
        super();
        this.callback = callback;
        this.bucket = new HiddenChildHelper.LongBitSet();
        this.hiddenViews = new ArrayList<View>();
    }
    
    // Maps an index among unhidden children to the index among all children.
    public final int toRawIndex(int index)
    {
        if(index < 0)
        {
            return -1;
        }
        
        int childCount = ((ChildHelperCallback)this.callback).getChildCount();
        int offset = index;
        
        // Each pass moves offset by the gap between the wanted index and the number of unhidden
        // children before offset; at gap 0, set bits are skipped. Example: raw 1 and 3 hidden,
        // five children, index 2. Offset 2 has one hidden before it, so the gap is 1 and offset
        // becomes 3. Offset 3 has one hidden before it, so the gap is 0; bit 3 is set, so it
        // returns 4. Running past the child count gives -1.
        while(offset < childCount)
        {
            int diff = index - (offset - bucket.countOnesBefore(offset));
            
            if(diff == 0)
            {
                while(bucket.get(offset))
                {
                    ++offset;
                }
                
                return offset;
            }
            
            offset += diff;
        }
        
        return -1;
    }
    
    public void addView(View child, int index, boolean hidden)
    {
        int offset;
        
        // A negative index appends after every existing child, hidden ones included.
        if(index < 0)
        {
            offset = ((ChildHelperCallback)this.callback).getChildCount();
        }
        else
        {
            offset = toRawIndex(index);
        }
        
        // The bit goes in at the same raw offset the child takes, shifting the bits of later
        // children up by one.
        this.bucket.insert(offset, hidden);
        
        if(hidden)
        {
            this.hideView(child);
        }
        
        ChildHelperCallback helperCallback = (ChildHelperCallback)this.callback;
        helperCallback.recyclerView.addView(child, offset);
        RecyclerView recyclerView = helperCallback.recyclerView;
        RecyclerView.ViewHolder holder = RecyclerView.getChildViewHolderInt(child);
        RecyclerView.Adapter adapter = recyclerView.mAdapter;
        
        if(adapter != null && holder != null)
        {
            // The adapter is told of the attach only when both an adapter and a holder exist.
            adapter.onViewAttachedToWindow(holder);
        }
    }
    
    /**
     * Reattaches a child at an unhidden index. Its holder must be detached or ignored, otherwise
     * an IllegalArgumentException is thrown. The flag is then cleared and the child, raw offset
     * and params are handed to RecyclerView.a.
     */
    public void addViewWithLayoutParams(View child, int index, ViewGroup.LayoutParams layoutParams, boolean hidden)
    {
        int offset;
        
        if(index < 0)
        {
            offset = ((ChildHelperCallback)this.callback).getChildCount();
        }
        else
        {
            offset = toRawIndex(index);
        }
        
        this.bucket.insert(offset, hidden);
        
        if(hidden)
        {
            this.hideView(child);
        }
        
        ChildHelperCallback helperCallback = (ChildHelperCallback)this.callback;
        RecyclerView.ViewHolder holder = RecyclerView.getChildViewHolderInt(child);
        
        if(holder != null)
        {
            if(!holder.isTmpDetached() && !holder.shouldIgnore())
            {
                StringBuilder message = new StringBuilder();
                message.append("Called attach on a child which is not detached: ");
                message.append(holder);
                throw new IllegalArgumentException(Strings.appendViewState(helperCallback.recyclerView, message));
            }
            
            // -257 is ~256, which clears the 256 flag that detachView sets.
            holder.mFlags &= -257;
        }
        
        RecyclerView.a(helperCallback.recyclerView, child, offset, layoutParams);
    }
    
    /**
     * Uses the raw index directly, so hidden children are reachable here.
     */
    public View getUnfilteredChildAt(int index)
    {
        return ((ChildHelperCallback)this.callback).recyclerView.getChildAt(index);
    }
    
    
    public void detachView(int index)
    {
        // The index counts unhidden children, so it is mapped to the raw offset before its bit is
        // removed and the holder is flagged with 256. A holder that is already detached and not
        // ignored makes this throw instead.
        int offset = this.toRawIndex(index);
        this.bucket.remove(offset);
        RecyclerView recyclerView = ((ChildHelperCallback)this.callback).recyclerView;
        View childAt = recyclerView.getChildAt(offset);
        if (childAt != null)
        {
            RecyclerView.ViewHolder childViewHolderInt = RecyclerView.getChildViewHolderInt(childAt);
            if (childViewHolderInt != null) {
                if (childViewHolderInt.isTmpDetached() && !childViewHolderInt.shouldIgnore()) {
                    StringBuilder message = new StringBuilder();
                    message.append("called detach on an already detached child ");
                    message.append(childViewHolderInt);
                    throw new IllegalArgumentException(Strings.appendViewState(recyclerView, message));
                } else {
                    childViewHolderInt.addFlags(256);
                }
            }
        }
        RecyclerView.a(recyclerView, offset);
    }
    
    public int getUnhiddenCount()
    {
        return ((ChildHelperCallback)this.callback).getChildCount() - this.hiddenViews.size();
    }
    
    /**
     * Returns the raw child count, hidden children included.
     */
    public int getVisibleChildCount()
    {
        return ((ChildHelperCallback)this.callback).getChildCount();
    }
    
    public View getVisibleChild(int index)
    {
        // toRawIndex yields -1 for an out-of-range index, and that -1 is passed straight to
        // getChildAt.
        int offset = toRawIndex(index);
        return ((ChildHelperCallback)this.callback).getChildAt(offset);
    }
    
    /**
     * Only records the view and its accessibility state; the bucket bit is set by the add methods.
     * A pending state of -1 means none is pending, so the view's current importance is saved
     * instead. The holder is then set to 4 until unhideView restores the saved value.
     */
    public final void hideView(View view)
    {
        this.hiddenViews.add(view);
        
        ChildHelperCallback helperCallback = (ChildHelperCallback)this.callback;
        RecyclerView.ViewHolder holder = RecyclerView.getChildViewHolderInt(view);
        
        if(holder != null)
        {
            RecyclerView recyclerView = helperCallback.recyclerView;
            int pendingState = holder.mPendingAccessibilityState;
            
            if(pendingState != -1)
            {
                holder.mWasImportantForAccessibilityBeforeHidden = pendingState;
            }
            else
            {
                holder.mWasImportantForAccessibilityBeforeHidden = ViewCompatHelper.getImportantForAccessibility(holder.itemView);
            }
            
            recyclerView.setChildImportantForAccessibilityInternal(holder, 4);
        }
    }
    
    public int indexOfVisibleChild(View child)
    {
        int index = ((ChildHelperCallback)this.callback).recyclerView.indexOfChild(child);
        // Hidden children give -1; for others, hidden children before them are subtracted.
        // Example: raw 1 and 3 hidden, raw 4 gives 4 − 2 = 2.
        return index == -1 ? -1 : (this.bucket.get(index) ? -1 : index - this.bucket.countOnesBefore(index));
    }
    
    public boolean isHidden(View view)
    {
        return this.hiddenViews.contains(view);
    }
    
    /**
     * Returns false and leaves accessibility untouched if the view was not listed. Otherwise it
     * restores the saved importance and resets the saved field to 0.
     */
    public final boolean unhideView(View view)
    {
        if(this.hiddenViews.remove(view))
        {
            ChildHelperCallback helperCallback = (ChildHelperCallback)this.callback;
            RecyclerView.ViewHolder holder = RecyclerView.getChildViewHolderInt(view);
            
            if(holder != null)
            {
                helperCallback.recyclerView.setChildImportantForAccessibilityInternal(holder, holder.mWasImportantForAccessibilityBeforeHidden);
                holder.mWasImportantForAccessibilityBeforeHidden = 0;
            }
            
            return true;
        }
        else
        {
            return false;
        }
    }
    
    @Override
    public String toString()
    {
        return this.bucket.toString() + ", hidden list:" + this.hiddenViews.size();
    }
    
    /**
     * Declares nothing; every use casts it to ChildHelperCallback.
     */
    public interface Callback {
    }
    /**
     * Unbounded bit set built from chained 64-bit words: bit i lives in this word when i < 64,
     * otherwise at i − 64 in next. Missing next nodes read as all zeros.
     */
    public static class LongBitSet {
        public long bits = 0;
        public LongBitSet next;

        public final void ensureNext() {
            if (this.next == null) {
                this.next = new LongBitSet();
            }
        }

        public void clear(int index) {
            if (index >= 64) {
                LongBitSet longBitSet = this.next;
                if (longBitSet != null) {
                    longBitSet.clear(index - 64);
                    return;
                }
                return;
            }
            this.bits &= ~(1L << index);
        }

        /**
         * Counts set bits below index. Example: bits 0b1010 and index 3 give mask 0b111 and a
         * count of 1. With no next node and index ≥ 64, all 64 bits of this word count.
         */
        public int countOnesBefore(int index) {
            LongBitSet longBitSet = this.next;
            if (longBitSet == null) {
                if (index >= 64) {
                    return Long.bitCount(this.bits);
                }
                return Long.bitCount(this.bits & ((1L << index) - 1));
            } else if (index < 64) {
                return Long.bitCount(this.bits & ((1L << index) - 1));
            } else {
                return longBitSet.countOnesBefore(index - 64) + Long.bitCount(this.bits);
            }
        }

        /**
         * Reading beyond bit 63 creates next through ensureNext, so even a read can lengthen the
         * chain.
         */
        public boolean get(int index) {
            if (index >= 64) {
                ensureNext();
                return this.next.get(index - 64);
            }
            return (this.bits & (1L << index)) != 0;
        }

        public void insert(int index, boolean value) {
            if (index >= 64) {
                ensureNext();
                this.next.insert(index - 64, value);
                return;
            }
            // Bits at and above index shift up by one, and the old bit 63 is carried into next's
            // bit 0. Next is created only when that bit is 1 or next already exists. Example: bits
            // 0b101 with insert(1, true) gives 0b1001 after the shift, then 0b1011.
            boolean lastBit = (this.bits & Long.MIN_VALUE) != 0;
            long differentMask = (1L << index) - 1;
            long j = this.bits;
            this.bits = (((~differentMask) & j) << 1) | (differentMask & j);
            if (value) {
                set(index);
            } else {
                clear(index);
            }
            if (lastBit || this.next != null) {
                ensureNext();
                this.next.insert(0, lastBit);
            }
        }

        public boolean remove(int index) {
            if (index >= 64) {
                ensureNext();
                return this.next.remove(index - 64);
            }
            long mask = 1L << index;
            boolean value = (this.bits & mask) != 0;
            this.bits &= ~mask;
            long differentMask = mask - 1;
            long j = this.bits;
            // The unsigned shift leaves bit 63 at zero; it then takes next's bit 0, which
            // remove(0) pulls out of next.
            this.bits = (((~differentMask) & j) >>> 1) | (differentMask & j);
            LongBitSet longBitSet = this.next;
            if (longBitSet != null) {
                if (longBitSet.get(0)) {
                    set(63);
                }
                this.next.remove(0);
            }
            return value;
        }

        public void reset() {
            this.bits = 0;
            LongBitSet longBitSet = this.next;
            if (longBitSet != null) {
                longBitSet.reset();
            }
        }

        public void set(int index) {
            if (index >= 64) {
                ensureNext();
                this.next.set(index - 64);
                return;
            }
            this.bits |= 1L << index;
        }

        @Override
        public String toString() {
            LongBitSet longBitSet = this.next;
            if (longBitSet == null) {
                return Long.toBinaryString(this.bits);
            }
            // Farther words print first, joined by "xx"; toBinaryString drops each word's leading
            // zeros.
            return longBitSet.toString() + "xx" + Long.toBinaryString(this.bits);
        }
    }
}
