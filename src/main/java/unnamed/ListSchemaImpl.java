/*
 * Reads and writes zzfl list fields inside messages through zzib at a given offset. getMutableList
 * and mergeLists replace a list that fails zza() with one built by zza(n) and store it back.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzfl;
import com.google.android.gms.internal.measurement.zzib;

import java.util.List;

/**
 * List operations on the {@link zzfl} fields of messages, addressed by offset.
 */
public final class ListSchemaImpl extends ListSchema {

	/**
	 * The token is ignored and the superclass always receives null.
	 */
	public ListSchemaImpl(ListSchemaToken token) {
		super(null);
	}

	@SuppressWarnings("unchecked")
	public static <E> zzfl<E> listAt(Object message, long offset) {
		return (zzfl<E>) zzib.f(message, offset);
	}

	@Override
	public final <L> List<L> getMutableList(Object message, long offset) {

		zzfl<L> list = listAt(message, offset);
		if (!list.zza()) {
			int size = list.size();
			// The argument is 10 for an empty list, otherwise double the size; for example, size 6
			// gives 12.
			list = list.zza(size == 0 ? 10 : size << 1);
			// The replacement must be written back, or later reads at this offset would still
			// return the old list.
			zzib.a(message, offset, list);
		}

		return list;
	}

	@Override
	public final void makeImmutable(Object message, long offset) {
		listAt(message, offset).h_();
	}

	@Override
	public final <E> void mergeLists(Object destination, Object source, long offset) {

		zzfl<E> destinationList = listAt(destination, offset);
		zzfl<E> sourceList = listAt(source, offset);

		int size1 = destinationList.size();
		int size2 = sourceList.size();

		// Only a real merge, with both lists non-empty, needs the combined size, for example 3 + 4
		// passed as 7.
		if (size1 > 0 && size2 > 0) {
			if (!destinationList.zza()) {
				destinationList = destinationList.zza(size1 + size2);
			}
			destinationList.addAll(sourceList);
		}

		// When the destination was empty, the destination field now references the source's own
		// list object rather than a copy.
		zzib.a(destination, offset, size1 > 0 ? destinationList : sourceList);
	}
}
