/**
 * Stand-in for the maker's singleton holders (call factory holder, under its shrunk name): the
 * shared raw call factory registered under a name ("defaultokhttp", "oknv", ...), and the
 * app-wide network factory (a) with its lock (b).
 */
package com.meituan.android.singleton;

import com.sankuai.meituan.retrofit2.callfactory.NamedCallFactories;
import com.sankuai.meituan.retrofit2.raw.c_2;

public final class l {
    public static volatile com.sankuai.meituan.kernel.net.INetFactory a;
    public static final Object b = new Object();

    private l() {
    }

    public static c_2.a c(String name) {
        return NamedCallFactories.get(name);
    }
}
