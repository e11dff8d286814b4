/** Stand-in for the maker's network kernel (its set-up parameters, under its shrunk name): the app and the host's environment. */
package com.sankuai.meituan.kernel.net;

import android.content.Context;

public final class c_2 {
    public Context a;
    public b_2 b;
}
