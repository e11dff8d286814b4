/** Stand-in for a shrinker-made helper class left in this package: holds the two values (page and context) a click hands on. */
package com.sankuai.android.share.action;

public final class a {
    public final Object a_4;
    public final Object b;

    public a(Object first, Object second) {
        this.a_4 = first;
        this.b = second;
    }
}
