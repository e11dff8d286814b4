/** Stand-in for the maker's JS bridge common-parameter provider: headers and query parameters a host module adds to bridge requests (found through ServiceLoader by key). */
package com.meituan.msi.request;

import java.util.Map;

public interface CommonParamProvider {
    Map<String, Object> getHeaders();

    Map<String, Object> getParams();
}
