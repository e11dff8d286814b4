/** Stand-in for the maker's navigation library node: one destination (id, label, the fragment class it shows). */
package com.sankuai.meituan.navigation.common;

public final class NavigationNode {
    public final int id;
    public final CharSequence label;
    public final String className;

    public NavigationNode(int id, CharSequence label, String className) {
        this.id = id;
        this.label = label;
        this.className = className;
    }
}
