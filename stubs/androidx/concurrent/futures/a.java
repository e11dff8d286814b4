/** Stand-in for a shrinker-made string helper left in this library package: joins three strings. */
package androidx.concurrent.futures;

public final class a {
    private a() {}

    public static String a(String first, String second, String third) {
        return first + second + third;
    }
}
