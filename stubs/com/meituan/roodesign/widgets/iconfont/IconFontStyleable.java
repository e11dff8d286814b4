/** Stand-in for the maker's Roo design widgets: the styleable of RooIconFont, reading android:fontFamily. */
package com.meituan.roodesign.widgets.iconfont;

public final class IconFontStyleable {
    public static final int[] RooIconFont = {android.R.attr.fontFamily};
    public static final int RooIconFont_android_fontFamily = 0;

    private IconFontStyleable() {
    }
}
