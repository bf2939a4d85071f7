/*
 * Immutable int pair compared by value.
 */
package unnamed;

@SuppressWarnings("WeakerAccess")
public class IntPair {
	public final int first;
	public final int second;

	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof IntPair))
			return false;
		IntPair c = (IntPair)o;
		return first == c.first && second == c.second;
	}

	/** 
	 * どちらかが負の値の場合はハッシュ値が衝突しやすくなるかもしれない
	 */
	@Override
	public final int hashCode() {
		// Swapped pairs collide: (1,2) and (2,1) both hash to 3, and every (n,n) hashes to 0.
		return first ^ second;
	}

	@Override
	public final String toString() {
		// Prints (3,4) as 3(4).
		return first + "(" + second + ")";
	}
}
