package unnamed;

/**
 * The two strings of a signed payload (AppUtils.decodeSignedPayload), in the order of its
 * constructor: the second string stored, then the first.
 */
public class DecodedPayload {
    public final String second;
    public final String first;

    public DecodedPayload(String second, String first) {
        this.second = second;
        this.first = first;
    }
}
