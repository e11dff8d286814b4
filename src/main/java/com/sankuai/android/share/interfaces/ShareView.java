package com.sankuai.android.share.interfaces;

/**
 * @function 分享view, 主要是包括分享面板
 */
public interface ShareView extends ShareDataSource {

    /**
     * 展示分享view
     */
    void show();

    /**
     * 隐藏分享view
     */
    void hide();

    /**
     * 分享完成
     */
    void onShareComplete();

    /**
     * Asks the view to retry a share, unlike onShareComplete, which ends it.
     */
    void onRetry();
}
