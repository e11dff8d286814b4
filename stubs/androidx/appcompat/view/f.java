/**
 * Stand-in for a shrinker-made helper class left in this library package: joins two strings, and
 * gives the text form of an int-coded enum value (the original constant names are not known).
 */
package androidx.appcompat.view;

public final class f {
    private f() {}

    /** {@code first} followed by {@code second}. */
    public static String b(String first, String second) {
        return first + second;
    }

    /** The text form of an int-coded value. */
    public static String d(int value) {
        return String.valueOf(value);
    }
}
