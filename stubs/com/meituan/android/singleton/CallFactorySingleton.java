/**
 * Stand-in for the maker's singleton holders: the shared raw call factory registered under a
 * name ("oknv", "defaultokhttp", ...).
 */
package com.meituan.android.singleton;

import com.sankuai.meituan.retrofit2.callfactory.NamedCallFactories;
import com.sankuai.meituan.retrofit2.raw.c_2;

public final class CallFactorySingleton {
    private CallFactorySingleton() {
    }

    public static c_2.a get(String name) {
        return NamedCallFactories.get(name);
    }

    public static c_2.a getFactory(String name) {
        return NamedCallFactories.get(name);
    }
}
