/*
 * Static helpers for the share flow. They start the background WeChat link check, map share type
 * codes to labels, split a URL's query into kept and extra parameters, look up icon file names,
 * merge bubble settings, validate local images, dispatch a share to a channel, and copy
 * per-channel custom parameters. configCache is shared static state, mapping a key to JSON text;
 * applyCustomParams reads it and nothing in this class writes to it.
 */
package com.sankuai.android.share.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.share.ShareIconNames;
import com.sankuai.android.share.bean.PTCustomConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.keymodule.shareChannel.service.ServiceCompleteCallback;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareHelper {
    /**
     * Values are read back as String. ConcurrentHashMap rejects null keys, which is why
     * applyCustomParams checks for an empty key first.
     */
    public static ConcurrentHashMap configCache = new ConcurrentHashMap();

    public static void checkWechatBanned(Context context, WXMediaMessage.IMediaObject iMediaObject, ShareBaseBean shareBaseBean) {
        // Returns at once; the only outcome of the check is the monitoring event the runnable may
        // report.
        Jarvis.newThread("share-check-wechat-thread", new MultiTaskRunnable(iMediaObject, context, shareBaseBean, 0)).start();
    }

    /**
     * Returns a fixed label for mmp, h5, image or text, and an empty string for null or any other
     * type.
     */
    public static String getTypeName(String type) {
        if (TextUtils.equals(type, "mmp")) {
            return "\u5c0f\u7a0b\u5e8f";
        }
        if (TextUtils.equals(type, "h5")) {
            return "H5";
        }
        if (TextUtils.equals(type, "image")) {
            return "\u56fe\u7247";
        }
        if (TextUtils.equals(type, "text")) {
            return "\u6587\u672c";
        }
        return "";
    }

    /**
     * Collects every query parameter except type, code and lch, joined with &. Values are decoded
     * and not re-encoded, and a repeated key yields only its first value: "?type=a&x=1&lch=b&y=2"
     * gives "x=1&y=2".
     */
    public static String getExtraQuery(Uri uri) {
        if (uri == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : uri.getQueryParameterNames()) {
            if (!"type".equals(key) && !"code".equals(key) && !"lch".equals(key)) {
                String queryParameter = uri.getQueryParameter(key);
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(key).append("=").append(queryParameter);
            }
        }
        return sb.toString();
    }

    /**
     * Indices 0 to 12 index ICON_FILE_NAMES, so that array needs at least 13 entries; any other
     * index gives an empty string.
     */
    public static String getIconFileName(int i) {
        if (i >= 0 && i < 13) {
            return ShareIconNames.ICON_FILE_NAMES[i];
        }
        return "";
    }

    /**
     * An existing bubble map is changed in place, replacing any earlier entry for the same
     * channel; otherwise a new map holding just this entry is set on the bean.
     */
    public static void applyBubbleConfig(PTCustomConfig pTCustomConfig, @NonNull ShareBaseBean shareBaseBean) {
        if (pTCustomConfig != null && pTCustomConfig.isValid() && pTCustomConfig.isBubbleValid()) {
            HashMap<String, String> bubbleMap = shareBaseBean.getBubbleMap();
            if (bubbleMap != null) {
                bubbleMap.put(pTCustomConfig.channel, pTCustomConfig.bubble);
                return;
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(pTCustomConfig.channel, pTCustomConfig.bubble);
            shareBaseBean.setBubbleMap(hashMap);
        }
    }

    /**
     * Decoding only the bounds reads the image size without allocating pixels; a missing path, a
     * directory or a file the decoder cannot read yields false.
     */
    public static boolean isValidImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists() && !file.isDirectory()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The reverse of getExtraQuery: keeps only type, code and lch, drops everything else,
     * including any earlier scPid, then appends scPid. "?type=a&x=1&lch=b" with pid p gives
     * "?type=a&lch=b&scPid=p".
     */
    public static String buildUrlWithPid(Uri uri, String sharePid) {
        if (uri == null) {
            return "";
        }
        Uri.Builder buildUpon = uri.buildUpon();
        buildUpon.clearQuery();
        for (String key : uri.getQueryParameterNames()) {
            if ("type".equals(key) || "code".equals(key)) {
                buildUpon.appendQueryParameter(key, uri.getQueryParameter(key));
            } else if ("lch".equals(key)) {
                buildUpon.appendQueryParameter(key, uri.getQueryParameter(key));
            }
        }
        buildUpon.appendQueryParameter("scPid", sharePid);
        return buildUpon.build().toString();
    }

    public static void shareToChannel(Context context, ShareChannel shareChannel, ShareBaseBean shareBaseBean, ShareCallback shareCallback) {
        // Sina Weibo is reported straight back as failed with no error code, and nothing is saved
        // or connected.
        if (shareChannel == ShareChannel.SINA_WEIBO) {
            ShareResultHandler.handleFailed(shareChannel, shareCallback, null);
            return;
        }
        // The channel is saved before the service connection starts. The callback carries context,
        // channel, bean and callback so the share can go on once the service completes.
        ShareConstants.saveShareChannel(context, ChannelUtils.toChannelName(shareChannel.channelId), shareBaseBean);
        ShareConstants.connectService(context, new ServiceCompleteCallback(context, shareChannel, shareBaseBean, shareCallback));
    }

    /**
     * Needs a non-empty key present in configCache and a non-null map; otherwise the map is left
     * untouched. The channel picks which JSON section is read.
     */
    public static void applyCustomParams(String key, Map<String, String> map, ShareChannel shareChannel) {
        String str;
        if (!TextUtils.isEmpty(key) && configCache.containsKey(key) && map != null) {
            String str2 = (String) configCache.get(key);
            if (shareChannel == ShareChannel.WEIXIN_FRIEDN) {
                str = "customWXMediumMap";
            } else if (shareChannel == ShareChannel.WEIXIN_CIRCLE) {
                str = "customPYQMediumMap";
            } else if (shareChannel == ShareChannel.QQ) {
                str = "customQQMediumMap";
            } else if (shareChannel == ShareChannel.QZONE) {
                str = "customQQZoneMediumMap";
            } else {
                str = "";
            }
            if (!TextUtils.isEmpty(str2)) {
                try {
                    // Malformed JSON, or a section that is not an object, throws before any
                    // copying, so the map stays unchanged.
                    JSONObject jSONObject = new JSONObject(str2);
                    if (jSONObject.has(str)) {
                        JSONObject jSONObject2 = jSONObject.getJSONObject(str);
                        Iterator<String> keys = jSONObject2.keys();
                        while (keys.hasNext()) {
                            String next = keys.next();
                            // Values that are not strings, such as numbers or nested objects, are
                            // skipped.
                            if (jSONObject2.get(next) instanceof String) {
                                if (TextUtils.equals(next, "imageUrl")) {
                                    String obj = jSONObject2.get(next).toString();
                                    // An imageUrl is copied only if it is an http(s) URL or a
                                    // decodable local image file; a path to a missing file is
                                    // dropped.
                                    if (URLUtil.isNetworkUrl(obj) || isValidImageFile(obj)) {
                                        map.put(next, jSONObject2.get(next).toString());
                                    }
                                } else {
                                    map.put(next, jSONObject2.get(next).toString());
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
    }
}
