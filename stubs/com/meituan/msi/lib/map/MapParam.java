/** Stand-in for the maker's JS bridge map component: the map component's properties. */
package com.meituan.msi.lib.map;

public class MapParam {
}
