package com.meituan.android.common.statistics.tag;

/** Stand-in for the statistics SDK's tag lifecycle: entering the foreground starts the page list at the launching page. */
public final class TagSupport {
    public volatile boolean foreground;

    public static final class Holder {
        public static final TagSupport INSTANCE = new TagSupport();
    }

    public void onAppStateChanged(String pageKey, boolean toForeground) {
        foreground = toForeground;
        if (toForeground) {
            TagManager.getInstance().insertPageName(pageKey);
        }
    }
}
