/** Stand-in for the maker's canvas common-parameter source type. */
package com.meituan.android.mtc.network.base.fetcher;

import java.util.Map;

public interface ParamsFetcher {
    Map<String, Object> getParams();
}
