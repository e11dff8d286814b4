/** Stand-in for the maker's Roo design widgets: the attribute ids of RooIconFont (no theme style attribute here: 0). */
package com.meituan.roodesign.widgets.iconfont;

public final class IconFontAttr {
    public static final int rooIconFontStyle = 0;

    private IconFontAttr() {
    }
}
