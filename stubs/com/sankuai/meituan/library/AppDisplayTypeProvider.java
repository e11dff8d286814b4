/** Stand-in for the maker's app display-type hook: a host service (found through ServiceLoader) that tells which login display style the app wants. */
package com.sankuai.meituan.library;

public interface AppDisplayTypeProvider {
    int getDisplayType();
}
