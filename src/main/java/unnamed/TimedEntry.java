package unnamed;

/**
 * BaseEntry subtype adding nothing; its constructor passes all five arguments to BaseEntry.
 */
public class TimedEntry extends BaseEntry {

	public TimedEntry(String t, String p, String th, long lm, int s) {
		super(t, p, th, lm, s);
	}

}
