/** Stand-in for the maker's Cronet fork (a native network stack, not served; its library is not present here): the engine; d_2.a is its builder and d_2.a.a_2 the loader of its native library. */
package org.chromium.meituan.net;

public abstract class d_2 {
    public abstract static class a {
        public abstract static class a_2 {
            public abstract void loadLibrary(String libName);
        }
    }
}
