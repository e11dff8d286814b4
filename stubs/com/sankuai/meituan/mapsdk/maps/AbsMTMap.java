/** Stand-in for the maker's map SDK: the base of a map engine's map implementation (no engine here; the map pages use the MTMap stand-in). */
package com.sankuai.meituan.mapsdk.maps;

public abstract class AbsMTMap {
}
