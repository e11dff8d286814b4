/** Stand-in for the maker's SharePageHelper: the name of the page a share was started from, set by the share page. */
package com.meituan.android.base.share;

public final class SharePageHelper {
    private static volatile String pageName = "-999";

    private SharePageHelper() {
    }

    public static String getPageName() {
        return pageName;
    }

    public static void setPageName(String name) {
        pageName = name == null ? "-999" : name;
    }
}
