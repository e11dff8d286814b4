/** Stand-in for the maker's Cronet fork (a native network stack, not served; its library is not present here): a network failure of a request; a() is the internal error code. */
package org.chromium.meituan.net;

import java.io.IOException;

public abstract class l extends IOException {
    protected l(String message, Throwable cause) {
        super(message, cause);
    }

    public abstract int a();
}
