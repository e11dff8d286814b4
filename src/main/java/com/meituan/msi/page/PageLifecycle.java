/*
 * Queries for a page's view type, content height and visibility, plus its lifecycle callbacks.
 */
package com.meituan.msi.page;

public interface PageLifecycle {
    // 视图信息
    int getViewType();

    // 内容高度
    int getContentHeight();

    // 页面生命周期信息
    boolean isVisible();

    void onResume();

    void onCreate();

    @Deprecated
    void onPause();
    void onDestroy();

    void onStop();
}
