/*
 * Small static helpers for arrays and collections. They grow an array by one element, sort in
 * place without letting exceptions escape, join string sources without duplicates and merge string
 * maps.
 */
package unnamed;

import android.util.Log;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.TreeMap;

public final class ArrayUtils {
    public static final int[] EMPTY_INTS = new int[0];

    /**
     * element must be non-null, because its runtime class picks the new array's type; every
     * existing element must fit that type, or arraycopy throws ArrayStoreException. A null array
     * gives a one-element array.
     */
    public static <T> T[] appendElement(final T[] array, final T element) {
        final T[] result;
        if (array == null) {
            result = (T[]) Array.newInstance(element.getClass(), 1);
            result[0] = element;
        } else {
            final int length = array.length;
            result = (T[]) Array.newInstance(element.getClass(), length + 1);
            System.arraycopy(array, 0, result, 0, length);
            result[length] = element;
        }
        return result;
    }

    /**
     * Sorts in place and returns the same array; any exception, including one from the comparator
     * or from a null array, is logged under MX and swallowed.
     */
    public static <T> T[] sortArray(final T[] array, final Comparator<? super T> c) {
        try {
            Arrays.sort(array, c);
        } catch (Exception e) {
            Log.e("MX", "", e);
        }
        return array;
    }

    /**
     * Keeps first-seen order and drops repeats: a=[x,y], b=[y,z] and c=null give [x,y,z]; all null
     * gives an empty array.
     */
    public static String[] unionStrings(final Collection<String> a, final String[] b, final Collection<String> c) {
        final LinkedHashSet<String> set = new LinkedHashSet<String>();
        if (a != null) {
            set.addAll(a);
        }
        if (b != null) {
            set.addAll(Arrays.asList(b));
        }
        if (c != null) {
            set.addAll(c);
        }
        return set.toArray(new String[set.size()]);
    }

    /**
     * Returns one input itself, not a copy, when the other is null or empty; otherwise builds a
     * new map where m2 wins on shared keys, so {a=1,b=2} and {b=3} give {a=1,b=3}.
     */
    public static TreeMap<String, String> mergeMaps(final TreeMap<String, String> m1, final TreeMap<String, String> m2) {
        if (m1 == null) {
            return m2;
        }
        if (m2 == null) {
            return m1;
        }
        if (m1.size() <= 0) {
            return m2;
        }
        if (m2.size() <= 0) {
            return m1;
        }
        final TreeMap<String, String> merge = new TreeMap<String, String>(m1);
        merge.putAll(m2);
        return merge;
    }
}
