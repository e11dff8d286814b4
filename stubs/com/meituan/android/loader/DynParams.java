/** Stand-in for the maker's dynamic native-library loader: which libraries a download asks for. */
package com.meituan.android.loader;

import java.util.ArrayList;
import java.util.List;

public class DynParams {
    /** The native libraries to fetch, by name. */
    public List<String> soList = new ArrayList<>();

    public static class Builder {
        public final DynParams params = new DynParams();

        public DynParams build() {
            return params;
        }
    }
}
