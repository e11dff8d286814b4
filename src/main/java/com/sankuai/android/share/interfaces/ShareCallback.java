/*
 * Defines the onResult callback that ShareResultHandler uses for callbacks that are not
 * AbstractShareCallback subclasses, and the three outcome statuses.
 */
package com.sankuai.android.share.interfaces;

/**
 * @function 分享回调
 */
public interface ShareCallback {
    /**
     * 分享回调-成功、失败
     */
    void onResult(ShareChannel shareType, ShareStatus status);

    enum ShareStatus {
        /**
         * 分享完成
         */
        COMPLETE,
        /**
         * 分享失败
         */
        FAILED,
        /**
         * 取消
         */
        CANCEL,
    }
}
