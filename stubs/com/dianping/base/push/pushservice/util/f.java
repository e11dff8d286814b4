/** Stand-in for a shrinker-made helper class left in this package: starts a StringBuilder from five pieces. */
package com.dianping.base.push.pushservice.util;

public final class f {
    private f() {}

    /** A StringBuilder holding the five pieces in order. */
    public static StringBuilder a(String first, String second, String third, String fourth, String fifth) {
        StringBuilder sb = new StringBuilder();
        sb.append(first).append(second).append(third).append(fourth).append(fifth);
        return sb;
    }
}
