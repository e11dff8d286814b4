/** Stand-in for the maker's Roo design widgets: the default style of RooIconFont (none: 0). */
package com.meituan.roodesign.widgets.iconfont;

public final class IconFontStyle {
    public static final int Widget_RooDesign_IconFont = 0;

    private IconFontStyle() {
    }
}
