/** Stand-in for the maker's share SDK ShareConstants helpers: share ids, the bean's report fields, and event logging (to android.util.Log). */
package com.sankuai.android.share.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;

import java.security.SecureRandom;
import java.util.Map;

public final class ShareConstants {
    public static final String DEFAULT_SHARE_ID = "-999";
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String TAG = "share-event";
    private static final String PREFS = "share_sdk";

    public static volatile String currentShareId = DEFAULT_SHARE_ID;
    private static volatile String lastShareUrl;

    private ShareConstants() {
    }

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        return sb.toString();
    }

    /** A time-based id with a random tail of the given length. */
    public static String generateId(int randomLength) {
        return Long.toString(System.currentTimeMillis(), 36) + getRandomString(randomLength);
    }

    /** The bean's share id (made when it has none); it becomes the current one. */
    public static String getShareId(Context context, ShareChannel channel, ShareBaseBean bean) {
        if (bean == null) return currentShareId;
        if (TextUtils.isEmpty(bean.getShareId())) bean.setShareId(generateId(4));
        currentShareId = bean.getShareId();
        ShareSession.shareId = currentShareId;
        return currentShareId;
    }

    public static String getCid(ShareBaseBean bean) {
        return bean == null ? null : bean.getCid();
    }

    public static String getPageCid(ShareBaseBean bean) {
        String cid = getCid(bean);
        return TextUtils.isEmpty(cid) ? DEFAULT_SHARE_ID : cid;
    }

    public static String getBuName(ShareBaseBean bean) {
        return bean == null || TextUtils.isEmpty(bean.getShareSource()) ? DEFAULT_SHARE_ID : bean.getShareSource();
    }

    public static String getBuName(Context context, ShareBaseBean bean) {
        return getBuName(bean);
    }

    public static Object getTrace(ShareBaseBean bean) {
        return bean == null ? null : bean.getExtraParameters();
    }

    public static String getSortType(ShareBaseBean bean) {
        return bean != null && bean.isChannelSwitchMode() ? "1" : "0";
    }

    public static String getQrCodeId(ShareBaseBean bean) {
        return bean == null || TextUtils.isEmpty(bean.getCodeId()) ? DEFAULT_SHARE_ID : bean.getCodeId();
    }

    /** The URL a poster's QR code points at: the bean's URL, or the default id without one. */
    public static String getQrCodeUrl(ShareBaseBean bean) {
        return bean == null || TextUtils.isEmpty(bean.getUrl()) ? DEFAULT_SHARE_ID : bean.getUrl();
    }

    /** Adds the current share session's id to an event's values when the caller did not set one. */
    public static void addExtraParams(String bid, Map<String, Object> values) {
        if (values != null && !values.containsKey("share_id")) {
            values.put("share_id", TextUtils.isEmpty(ShareSession.shareId) ? currentShareId : ShareSession.shareId);
        }
    }

    /** Remembers the last channel shared to. */
    public static void saveShareChannel(Context context, String channelName, ShareBaseBean bean) {
        if (context == null) return;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("last_share_channel", channelName)
                .putLong("last_share_time", System.currentTimeMillis())
                .apply();
    }

    /** The share service is this app itself here, so it is ready at once and the callback runs now. */
    public static void connectService(Context context, ShareActivityTracker.CompletionCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    public static void updateShareUrl(String url) {
        lastShareUrl = url;
    }

    public static String getLastShareUrl() {
        return lastShareUrl;
    }

    public static void reportShare(Context context, ShareChannel channel, ShareBaseBean bean) {
        Log.i(TAG, "share: channel=" + channel + ", shareId=" + getShareId(context, channel, bean));
    }

    public static void logShareEvent(Context context, ShareChannel channel, ShareBaseBean bean) {
        Log.i(TAG, "share event: channel=" + channel + ", cid=" + getCid(bean));
    }

    public static void logEvent(String bid, Map<String, Object> values) {
        Log.i(TAG, bid + " " + values);
    }
}
