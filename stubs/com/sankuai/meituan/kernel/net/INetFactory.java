/** Stand-in for the maker's network kernel: the app-wide network factory, set up once with the host's environment. */
package com.sankuai.meituan.kernel.net;

public interface INetFactory {
    /** Whether d has set it up. */
    boolean f();

    /** Sets it up with the app and the host's environment. */
    void d(c_2 params);
}
