/** Stand-in for a shrinker-made helper class left in this library package: the helpers of the app's int-coded wish-source enum. */
package com.meituan.msi.api.audio;

public final class a {
    private a() {}

    /** The int-coded wish sources, in order: the codes 1 to 8 that the app's callers pass. */
    public static int[] a() {
        return new int[] {1, 2, 3, 4, 5, 6, 7, 8};
    }

    /** The value sent to the server for a wish source: the code itself. */
    public static int b(int fromType) {
        return fromType;
    }
}
