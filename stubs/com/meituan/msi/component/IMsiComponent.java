/** Stand-in for the maker's JS bridge native component type: a view the bridge creates for a page, with its property class as T. */
package com.meituan.msi.component;

public interface IMsiComponent<T> {
}
