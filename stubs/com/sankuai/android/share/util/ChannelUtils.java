/** Stand-in for the maker's share SDK ChannelUtils: channel ids, names and keys, and the end-of-share reporting (log + the global share callback). */
package com.sankuai.android.share.util;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.ShareCache;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.GlobalShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;

public final class ChannelUtils {
    private ChannelUtils() {
    }

    public static ShareChannel getChannel(int channelId) {
        for (ShareChannel c : ShareChannel.values()) {
            if (c.channelId == channelId) return c;
        }
        return ShareChannel.INVALID;
    }

    /** The name a channel is known by in reports and configs. */
    public static String toChannelName(int channelId) {
        switch (getChannel(channelId)) {
            case WEIXIN_FRIEDN: return "weixin";
            case WEIXIN_CIRCLE: return "pengyouquan";
            case QQ: return "qq";
            case QZONE: return "qzone";
            case SINA_WEIBO: return "weibo";
            case TENCENT_WEIBO: return "tencent_weibo";
            case RENREN: return "renren";
            case EMAIL: return "email";
            case SMS: return "sms";
            case MICAR: return "micar";
            case MORE_SHARE: return "more";
            case COPY: return "copy";
            case CUSTOM: return "custom";
            case PASSWORD: return "password";
            case POSTER: return "poster";
            case FEEDBACK: return "feedback";
            case REPORT: return "report";
            case WEIXIN_MINI_PROGRAM: return "mini_program";
            case SCREENSHOT: return "screenshot";
            case SCREENSHOT_DOWNLOAD: return "screenshot_download";
            default: return "";
        }
    }

    public static String getChannelName(int channelId, boolean miniProgram) {
        if (miniProgram && getChannel(channelId) == ShareChannel.WEIXIN_FRIEDN) return "mini_program";
        return toChannelName(channelId);
    }

    /** The key a channel is switched on or off by in the remote config. */
    public static String getChannelKey(int channelId, boolean miniProgram) {
        String name = getChannelName(channelId, miniProgram);
        return TextUtils.isEmpty(name) ? "" : "share_channel_" + name;
    }

    public static String getChannelKeyForBean(ShareBaseBean bean, int channelId) {
        boolean mini = bean != null && bean.getMiniProgramBean() != null && getChannel(channelId) == ShareChannel.WEIXIN_FRIEDN;
        return getChannelKey(channelId, mini);
    }

    public static String getFromApp(ShareBaseBean bean, int channelId) {
        return getChannelName(channelId, bean != null && bean.getMiniProgramBean() != null);
    }

    /** What kind of content goes out: mmp, h5, image or text. */
    public static String getShareType(ShareChannel channel, ShareBaseBean bean) {
        if (bean == null) return "";
        if (channel == ShareChannel.WEIXIN_FRIEDN && bean.getMiniProgramBean() != null) return "mmp";
        if (bean.isImageShare()) return "image";
        if (!TextUtils.isEmpty(bean.getUrl())) return "h5";
        return "text";
    }

    public static String getBgName(ShareBaseBean bean) {
        return bean == null || TextUtils.isEmpty(bean.getBgName()) ? "-999" : bean.getBgName();
    }

    public static void initTrackInfo(Context context, ShareChannel channel, ShareBaseBean bean) {
        if (bean != null && channel != null) bean.setShareChannel(channel.channelId);
        ShareLog.log("share start: channel=" + channel);
    }

    public static void reportResult(Context context, ShareChannel channel, ShareBaseBean bean, ShareErrorCode errorCode) {
        ShareLog.log("share result: channel=" + channel + ", error=" + errorCode);
        GlobalShareCallback callback = ShareCache.callback;
        if (callback != null) callback.onShareResult(channel, bean, errorCode == null, errorCode);
    }

    public static void reportShareResult(Context context, ShareChannel channel, ShareBaseBean bean, ShareErrorCode errorCode) {
        reportResult(context, channel, bean, errorCode);
    }

    public static void notifyResult(Context context, ShareChannel channel, ShareBaseBean bean, ShareErrorCode errorCode) {
        reportResult(context, channel, bean, errorCode);
    }

    public static void finishShare(Context context, ShareChannel channel, ShareBaseBean bean, ShareErrorCode errorCode) {
        reportResult(context, channel, bean, errorCode);
        ShareSession.shareId = "";
    }

    /** Ends the share session once a channel has handed the share on. */
    public static void reportShareFinished(Context context, ShareChannel channel, ShareBaseBean bean) {
        ShareLog.log("share finished: channel=" + channel);
        ShareSession.shareId = "";
    }
}
