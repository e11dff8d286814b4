/*
 * Receives share outcomes both as an integer result code and as a ShareStatus.
 */
package com.sankuai.android.share.interfaces;

/**
 * @function 状态监听器
 */
public interface ShareStatusListener {

    void onResultCode(int shareResultCode);

    void onStatus(ShareCallback.ShareStatus shareStatus);
}
