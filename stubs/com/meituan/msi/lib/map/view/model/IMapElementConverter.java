/** Stand-in for the maker's JS bridge map component: turns a call's JSON into an element on the map. */
package com.meituan.msi.lib.map.view.model;

public interface IMapElementConverter {
    void convertJsonToMap();
}
