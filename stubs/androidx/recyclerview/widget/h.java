/** Stand-in for a shrinker-made string helper that sits in a library package: a StringBuilder of five values. */
package androidx.recyclerview.widget;

public final class h {
    private h() {}

    public static StringBuilder b(Object v1, Object v2, Object v3, Object v4, Object v5) {
        StringBuilder sb = new StringBuilder();
        sb.append(v1);
        sb.append(v2);
        sb.append(v3);
        sb.append(v4);
        sb.append(v5);
        return sb;
    }
}
