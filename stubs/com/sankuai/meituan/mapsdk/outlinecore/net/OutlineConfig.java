/** Stand-in for the maker's map outline SDK: the outline config the backend answers, parsed from its JSON. */
package com.sankuai.meituan.mapsdk.outlinecore.net;

public final class OutlineConfig {
}
