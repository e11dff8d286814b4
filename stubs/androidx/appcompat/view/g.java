/**
 * Stand-in for a shrinker-made helper class left in this library package: string building, and the
 * text form of int-coded enum values (the original constant names are not known; the number is used).
 */
package androidx.appcompat.view;

public final class g {
    private g() {}

    /** The key text of an int-coded field. */
    public static String a(int key) {
        return String.valueOf(key);
    }

    /** A StringBuilder holding {@code first}, {@code value} and {@code last}. */
    public static StringBuilder b(String first, Object value, String last) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(value);
        sb.append(last);
        return sb;
    }

    /** The text form of an int-coded value, the same text as {@link #a(int)}. */
    public static String c(int key) {
        return a(key);
    }
}
