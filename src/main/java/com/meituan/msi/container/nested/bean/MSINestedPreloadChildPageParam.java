/*
 * Holds preload input: a list of sub-bundle entries from the preload config, a step name and an
 * extra map.
 */
package com.meituan.msi.container.nested.bean;

import com.meituan.msi.util.NestedPagePreloadHornConfig;

import java.util.List;
import java.util.Map;

public class MSINestedPreloadChildPageParam {
    private List<NestedPagePreloadHornConfig.SubBundleData> subBundleList;
    private String step;
    private Map<String, Object> extra;
}
