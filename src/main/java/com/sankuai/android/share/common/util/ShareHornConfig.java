/*
 * Caches share-related Horn configuration in static fields: the channel-control JSON, a parsed
 * redirect list and flags set by the Horn callbacks. The getters fall back to Horn.accessCache
 * whenever a cache field is null, so an object later stored by a callback replaces what was loaded
 * here.
 */
package com.sankuai.android.share.common.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.meituan.android.common.horn.Horn;
import com.sankuai.android.share.util.JsonUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ShareHornConfig {

    @NonNull
    public static final AtomicBoolean loadedFlag = new AtomicBoolean(false);

    public static boolean unusedFlag = false;

    @NonNull
    public static final AtomicBoolean updatingFlag = new AtomicBoolean(false);

    public static boolean enabledFlag = true;

    @NonNull
    public static final Gson gson = new Gson();

    /**
     * rawRedirectList keeps the Horn string once it is read. redirectListCache holds the parsed
     * inner object and is checked first.
     */
    public static String rawRedirectList;
    public static JsonObject redirectListCache;

    /**
     * Written by ChannelControlCallback and filled lazily from the Horn cache by the control
     * getters below.
     */
    @Nullable
    public static JsonObject channelControl;
    /**
     * Set only by WechatSensorCallback in the code shown, and false until then.
     */
    public static boolean wechatOrgSensorEnable;

    public static boolean isShareChannelFiltered(String channel) {
        // While the cache yields nothing parseable, each call reads and parses it again.
        if (channelControl == null) {
            channelControl = JsonUtils.parseObject(Horn.accessCache("android_share_channel_control"));
        }
        if (channelControl == null) {
            return false;
        }

        JsonArray jsonArray = JsonUtils.getArray(channelControl, "share_channel_filter_control");
        // Example: a filter array ["wechat"] makes isShareChannelFiltered("wechat") true. A
        // missing array or an unlisted name gives false.
        return jsonArray != null && jsonArray.contains(new JsonPrimitive(channel));
    }

    public static boolean isQrcodeParamMappingDisabled() {
        if (channelControl == null) {
            channelControl = JsonUtils.parseObject(Horn.accessCache("android_share_channel_control"));
        }
        if (channelControl == null) {
            return false;
        }
        return JsonUtils.getBoolean(channelControl, "share_qrcode_buParamMapping_disable", false);
    }

    public static JsonObject getRedirectList() {
        if (redirectListCache != null) {
            return redirectListCache;
        }

        // Read only while the field is null. If the cache returns an empty string, it is kept and
        // never re-read, so later calls keep returning null.
        if (rawRedirectList == null) {
            rawRedirectList = Horn.accessCache("android_share_redirect_list");
        }
        if (TextUtils.isEmpty(rawRedirectList)) {
            return null;
        }

        JsonObject jo = null;
        try {
            // Malformed JSON or a non-object root is swallowed and returns null, with nothing
            // cached.
            jo = new JsonParser().parse(rawRedirectList).getAsJsonObject();
        } catch (Exception ignore) {
        }
        if (jo == null) {
            return null;
        }

        JsonObject redirectList = null;
        // Only the nested android_share_redirect_list object is cached. If it is missing or not an
        // object, null is stored, so the next call parses rawRedirectList again.
        if (jo.get("android_share_redirect_list") != null) {
            try {
                redirectList = jo.get("android_share_redirect_list").getAsJsonObject();
            } catch (Exception ignore) {
            }
        }
        redirectListCache = redirectList;
        return redirectList;
    }

    /**
     * 读取control下的项
     *
     * @param key          查询key
     * @param defaultValue 默认值
     * @return result
     */
    public static boolean getChannelControlBoolean(@NonNull String key, boolean defaultValue) {
        if (channelControl == null) {
            channelControl = JsonUtils.parseObject(Horn.accessCache("android_share_channel_control"));
        }
        if (channelControl == null) {
            // With no control object this returns false rather than defaultValue.
            return false;
        }

        return JsonUtils.getBoolean(channelControl, key, defaultValue);
    }

    public static JsonObject getLchTransform() {
        // Parses the Horn cache on every call, with no caching.
        return JsonUtils.parseObject(Horn.accessCache("android_share_lch_transform"));
    }

    public static boolean isLchEnabled() {
        JsonObject jsonObject = getRedirectList();
        if (jsonObject != null
                && jsonObject.get("lch_enable") != null) {
            // A missing list or a missing lch_enable key gives false.
            return jsonObject.get("lch_enable").getAsBoolean();
        }
        return false;
    }
}
