/** Stand-in for a shrinker-made string helper that sits in a library package: appends four values to a StringBuilder. */
package com.airbnb.lottie.model.layer;

public final class e_2 {
    private e_2() {}

    public static StringBuilder b(StringBuilder sb, Object v1, Object v2, Object v3, Object v4) {
        sb.append(v1);
        sb.append(v2);
        sb.append(v3);
        sb.append(v4);
        return sb;
    }
}
