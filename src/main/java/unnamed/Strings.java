/*
 * Static helpers that build strings from pieces, plus a few small arithmetic mappings.
 * appendViewState, appendAll, appendParserPosition, appendResourceString, logBuilder and
 * appendWithSeparator change the StringBuilder passed in; the others return new values.
 */
package unnamed;

import android.content.res.Resources;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class Strings
{
	/**
	 * Shift, scale, then offset: for a=5, b=2, c=1.5 and d=1, (5-2)*1.5+1 gives 5.5.
	 */
	public static float scaleFloat(float a, float b, float c, float d) {
		return (a - b) * c + d;
	}

	/**
	 * Integer division truncates toward zero, so (7-2)/2+1 gives 3. A c of 0 throws
	 * ArithmeticException.
	 */
	public static int scaleInt(int a, int b, int c, int d) {
		return (a - b) / c + d;
	}

	/**
	 * capacity only sizes the builder in advance. The text is the prefix followed by the number's
	 * digits, so (8, "id", 42) gives id42.
	 */
	public static String buildString(int capacity, String prefix, int suffix) {
		return new StringBuilder(capacity).append(prefix).append(suffix).toString();
	}

	public static String buildStringWithInts(int capacity, String prefix, int mid, String suffix, int end) {
		return new StringBuilder(capacity).append(prefix).append(mid).append(suffix).append(end).toString();
	}

	public static String joinStrings(int capacity, String a, String b) {
		return new StringBuilder(capacity).append(a).append(b).toString();
	}

	public static String joinStringsThree(int capacity, String a, String b, String c) {
		return new StringBuilder(capacity).append(a).append(b).append(c).toString();
	}

	public static String joinStringsFour(int capacity, String a, String b, String c, String d) {
		return new StringBuilder(capacity).append(a).append(b).append(c).append(d).toString();
	}

	/**
	 * Changes prefix in place by appending the view's exception label, then returns its contents.
	 */
	public static String appendViewState(RecyclerView view, StringBuilder prefix) {
		// The label names the view, then its adapter, layout manager and context, each after its
		// own tag.
		prefix.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext());
		return prefix.toString();
	}

	/**
	 * Java concatenation turns a null left into the text null.
	 */
	public static String concat(String left, int right) {
		return left + right;
	}

	public static String concatLong(String left, long right) {
		return left + right;
	}

	public static String concatFragment(String prefix, Fragment fragment, String separator) {
		return prefix + fragment + separator;
	}

	public static String concat(String left, String right) {
		return left + right;
	}

	public static String concatThree(String a, String b, String c) {
		return a + b + c;
	}

	public static String appendAll(StringBuilder builder, String a, String b) {
		builder.append(a);
		builder.append(b);
		return builder.toString();
	}

	/**
	 * The parser's position description goes between prefix and suffix, and prefix keeps the
	 * combined text.
	 */
	public static String appendParserPosition(XmlPullParser parser, StringBuilder prefix, String suffix) {
		prefix.append(parser.getPositionDescription());
		prefix.append(suffix);
		return prefix.toString();
	}

	public static StringBuilder newBuilder(String initial) {
		return new StringBuilder().append(initial);
	}

	public static StringBuilder builder(String initial) {
		// An alias for newBuilder with the same result.
		return newBuilder(initial);
	}

	public static void appendResourceString(Resources resources, int resId, StringBuilder builder, String suffix) {
		builder.append(resources.getString(resId));
		builder.append(suffix);
	}

	public static void addWrappedString(String text, ArrayList<TextEntry> items) {
		items.add(new TextEntry(text));
	}

	public static void logBuilder(StringBuilder builder, String tag) {
		// The current thread id is appended last, so the logged line ends with it and builder
		// keeps those digits.
		builder.append(android.os.Process.myTid());
		Log.i(tag, builder.toString());
	}

	public static void appendWithSeparator(StringBuilder builder, String a, char separator, String b) {
		builder.append(a);
		builder.append(separator);
		builder.append(b);
	}

	public static float divideFloat(float a, float b, float c, float d) {
		// Like scaleFloat but divides by c, so a c of 0 gives infinity or NaN rather than an
		// exception.
		return (a - b) / c + d;
	}

	public static int mapIntProduct(int a, int b, int c, int d) {
		// Multiplying before dividing keeps precision: 3*5/2+1 gives 8, while 3*(5/2)+1 would give
		// 7. The product a*b can overflow int.
		return a * b / c + d;
	}

	public static int lengthPlus(String text, int offset) {
		// String.valueOf turns a null text into "null", which has length 4.
		return String.valueOf(text).length() + offset;
	}

	public static StringBuilder appendToNewBuilder(String initial, String suffix) {
		return new StringBuilder().append(initial).append(suffix);
	}
}
