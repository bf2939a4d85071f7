package unnamed;

/**
 * Receives newly computed bounds and scaling factor.
 */
public interface BoundsListener
{
	/**
	 * Called when bounds and scaling factor were computed.
	 * @param left left value.
	 * @param top top value.
	 * @param right right value.
	 * @param bottom bottom value.
	 * @param scl scaling factor.
	 */
	void onBounds(int left, int top, int right, int bottom, float scl);
}
