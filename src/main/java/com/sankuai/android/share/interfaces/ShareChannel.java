/*
 * Lists share channels, each with a numeric id and a boolean flag. INVALID uses 0 and
 * NOCHANNELAVAILABLE uses -1, while every other id is a distinct single bit.
 */
package com.sankuai.android.share.interfaces;

/**
 * @function 分享渠道
 */
public enum ShareChannel {
    /**
     * 分享渠道
     */
    WEIXIN_FRIEDN(1 << 7, true),
    WEIXIN_CIRCLE(1 << 8, true),
    QQ(1 << 9, true),
    RENREN(1 << 3, true),
    SINA_WEIBO(1 << 0, true),
    TENCENT_WEIBO(1 << 2, true),
    EMAIL(1 << 6, true),
    SMS(1 << 5, true),
    QZONE(1 << 1, true),
    MICAR(1 << 15, true),

    MORE_SHARE(1 << 10, false),
    INVALID(0, false),
    COPY(1 << 11, false),
    CUSTOM(1 << 18, false),
    PASSWORD(1 << 12, false),
    POSTER(1 << 13, false),
    FEEDBACK(1 << 14, false),
    REPORT(1 << 16, false),
    WEIXIN_MINI_PROGRAM(1 << 17, true),
    /**
     * 1 << 31 overflows to Integer.MIN_VALUE, so SCREENSHOT's id is negative; compare ids as bit
     * patterns, not as magnitudes.
     */
    SCREENSHOT(1 << 31, false),
    SCREENSHOT_DOWNLOAD(1 << 19, false),
    //无可用渠道
    NOCHANNELAVAILABLE(-1, false);

    /**
     * 分享渠道id
     */
    public final int channelId;

    /**
     * 是否是第三方app分享
     */
    public final boolean enabled;

    ShareChannel(final int channelId, final boolean enabled) {
        this.channelId = channelId;
        this.enabled = enabled;
    }
}
