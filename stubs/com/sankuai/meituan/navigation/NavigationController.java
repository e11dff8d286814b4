/** Stand-in for the maker's navigation library controller: the listener told of each navigation. */
package com.sankuai.meituan.navigation;

import com.sankuai.meituan.navigation.common.NavigationNode;

public final class NavigationController {
    private NavigationController() {
    }

    public interface NavigationListener {
        void onNavigated(NavigationNode node);
    }
}
