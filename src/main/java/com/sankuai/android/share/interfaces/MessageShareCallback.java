/*
 * Callback whose onResult is final and empty, so subclasses cannot react through it and implement
 * onMessage instead.
 */
package com.sankuai.android.share.interfaces;

/**
 * 分享结果消息回调
 */
public abstract class MessageShareCallback implements ShareCallback {
    @Override
    public final void onResult(final ShareChannel shareChannel, final ShareStatus shareStatus) {
    }

    public abstract void onMessage(ShareStatus shareStatus, final String msg);
}
