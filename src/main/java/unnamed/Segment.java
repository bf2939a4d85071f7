package unnamed;

import javax.annotation.Nullable;

/**
 * A segment of a buffer. Each segment is a node of a circularly-linked list referencing
 * the following and previous segments.
 */
public final class Segment
{
	/**
	 * Capacity of every owned segment; writeTo never lets limit exceed it.
	 */
	public static final int SIZE = 8192;

	/** The actual data of this segment. */
	public final byte[] data;

	/** The next byte of this segment that can be read. */
	public int pos;

	/**
	 * The first byte of available data ready to be written to. Always greater than or equal
	 * to {@link #pos}.
	 */
	public int limit;

	/** True if other segments use the same array. */
	public boolean shared;

	/** True if this segment owns the data and may write to it. */
	public boolean owner;

	/** Next segment in a circularly-linked list. */
	public Segment next;

	/** Previous segment in a circularly-linked list. */
	public Segment prev;

	/** Creates a new segment with an empty, owned array. */
	public Segment()
	{
		this.data = new byte[SIZE];
		this.owner = true;
		this.shared = false;
	}

	/** Creates a segment over an existing array. */
	public Segment(byte[] data, int pos, int limit, boolean shared, boolean owner)
	{
		this.data = data;
		this.pos = pos;
		this.limit = limit;
		this.shared = shared;
		this.owner = owner;
	}

	/**
	 * Removes this segment of a circularly-linked list and returns its successor.
	 * Returns null if the list is now empty.
	 */
	@Nullable
	public final Segment remove()
	{
		// The successor is taken before unlinking. A segment that links to itself is the last one,
		// so null is returned.
		Segment result = next != this ? next : null;
		prev.next = next;
		next.prev = prev;
		next = null;
		prev = null;
		return result;
	}

	/** Inserts {@code segment} after this segment. */
	public final Segment push(Segment segment)
	{
		// This segment must already be linked; a lone segment needs next and prev pointing to
		// itself first.
		segment.prev = this;
		segment.next = next;
		next.prev = segment;
		next = segment;
		return segment;
	}

	/** Marks this segment as shared and returns a new segment over the same data. */
	public final Segment share()
	{
		// Once the original is marked shared, writeTo will not shift its bytes. The copy is not an
		// owner, so it cannot be a sink.
		shared = true;
		return new Segment(data, pos, limit, true, false);
	}

	/** Moves {@code byteCount} bytes from this segment to {@code sink}. */
	public final void writeTo(Segment sink, int byteCount)
	{
		if (!sink.owner)
			throw new IllegalArgumentException();
		// Example: pos 3000, limit 8000 and 1000 bytes give 9000 > 8192. After shifting, pos is 0
		// and limit is 5000, and the write ends at 6000.
		if (sink.limit + byteCount > SIZE) {
			// We can't fit byteCount bytes at the sink's current position. Shift sink first.
			if (sink.shared)
				throw new IllegalArgumentException();
			if (sink.limit + byteCount - sink.pos > SIZE)
				throw new IllegalArgumentException(); // Total size exceeds the capacity.
			byte[] data = sink.data;
			System.arraycopy(data, sink.pos, data, 0, sink.limit - sink.pos);
			sink.limit -= sink.pos;
			sink.pos = 0;
		}

		// byteCount readable bytes in this segment are assumed and not checked.
		System.arraycopy(this.data, this.pos, sink.data, sink.limit, byteCount);
		sink.limit += byteCount;
		this.pos += byteCount;
	}
}
