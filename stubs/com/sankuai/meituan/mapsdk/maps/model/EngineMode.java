/** Stand-in for the maker's map SDK EngineMode: whether a map view gets its own render engine or reuses a shared one. */
package com.sankuai.meituan.mapsdk.maps.model;

public enum EngineMode {
    DEFAULT, REUSE
}
