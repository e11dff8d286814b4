/** Stand-in for a shrinker-made string helper left in this library package: joins two strings into a StringBuilder. */
package android.support.v4.media;

public final class c_2 {
    private c_2() {}

    /** A new StringBuilder holding {@code first} followed by {@code second}. */
    public static StringBuilder c(String first, String second) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(second);
        return sb;
    }
}
