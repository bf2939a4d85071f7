/*
 * Holds one string resource id constant, count_letters.
 */
package unnamed;

public final class StringIds {

    public static final int count_letters = 2131755014;
}
