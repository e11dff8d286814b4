/** Stand-in for the maker's JS bridge map component: the tie between an embedded map view and the calls made on it. */
package com.meituan.msi.lib.map.api.interfaces;

public interface MapBindingCallback {
}
