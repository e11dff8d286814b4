/** Stand-in for the maker's JS bridge ffpAddCustomTags parameters (the hooks read none). */
package com.meituan.msi.metrics.base;

import java.util.Map;

public class FfpAddCustomTagsParam {
    public Map<String, Object> tags;
}
