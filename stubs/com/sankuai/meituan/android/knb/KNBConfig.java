/** Stand-in for the maker's web container (KNB): its built-in config. It ships no default bridge host list. */
package com.sankuai.meituan.android.knb;

import java.util.Collections;
import java.util.List;

public final class KNBConfig {
    /** Hosts whose pages may call the JS bridge by default: none here, the app adds its own. */
    public static final List<String> DEFAULT_WHITE_LIST = Collections.emptyList();

    private KNBConfig() {
    }
}
