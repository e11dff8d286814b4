package com.sankuai.meituan.retrofit2;

/** Stand-in for the maker's retrofit (shrinker name of the header pair): a = name, b = value. */
public class t {
    public final String a;
    public final String b;

    public t(String a, String b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof t)) {
            return false;
        }
        t other = (t) o;
        return java.util.Objects.equals(a, other.a) && java.util.Objects.equals(b, other.b);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(a, b);
    }
}
