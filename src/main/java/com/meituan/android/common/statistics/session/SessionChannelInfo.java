/*
 * Holds a session's launch channel, push and UTM campaign values, mapped to and from JSON under
 * the keys "lch", "pushid", "push_ext", "pushSource" and the "utm_*" names. fromJsonString parses
 * text through JsonUtil and hands the object to fromJson, which copies only the keys present.
 * toJson writes all nine fields back under the same keys, and logInfo prints that output to the
 * debug log.
 */
package com.meituan.android.common.statistics.session;

import androidx.annotation.Nullable;

import com.meituan.android.common.statistics.utils.JsonUtil;

import org.json.JSONObject;

public final class SessionChannelInfo {

  public String lch;
  public String pushId;
  public String pushSource;
  public String pushExt;
  public String utmSource;
  public String utmMedium;
  public String utmTerm;
  public String utmContent;
  public String utmCampaign;

  /**
   * Returns null only for null input; a key that is absent leaves its field null, so {"lch":"a"}
   * gives an object with just lch set.
   */
  @Nullable
  public static SessionChannelInfo fromJson(@Nullable JSONObject json) {
    if (json == null) {
      return null;
    }
    SessionChannelInfo info = new SessionChannelInfo();
    if (json.has("lch")) {
      info.lch = json.optString("lch");
    }
    if (json.has("pushid")) {
      info.pushId = json.optString("pushid");
    }
    if (json.has("push_ext")) {
      info.pushExt = json.optString("push_ext");
    }
    if (json.has("pushSource")) {
      info.pushSource = json.optString("pushSource");
    }
    if (json.has("utm_source")) {
      info.utmSource = json.optString("utm_source");
    }
    if (json.has("utm_medium")) {
      info.utmMedium = json.optString("utm_medium");
    }
    if (json.has("utm_term")) {
      info.utmTerm = json.optString("utm_term");
    }
    if (json.has("utm_content")) {
      info.utmContent = json.optString("utm_content");
    }
    if (json.has("utm_campaign")) {
      info.utmCampaign = json.optString("utm_campaign");
    }
    return info;
  }

  /**
   * If JsonUtil.parseToJSONObject yields null, fromJson returns null as well.
   */
  @Nullable
  public static SessionChannelInfo fromJsonString(@Nullable String json) {
    return fromJson(JsonUtil.parseToJSONObject(json, null));
  }

  /**
   * JSONObject.put with a null value drops the key, so fields that are not set are left out of the
   * output; any exception gives null.
   */
  @Nullable
  public final String toJson() {
    try {
      JSONObject result = new JSONObject();
      result.put("lch", lch);
      result.put("pushid", pushId);
      result.put("push_ext", pushExt);
      result.put("pushSource", pushSource);
      result.put("utm_source", utmSource);
      result.put("utm_medium", utmMedium);
      result.put("utm_term", utmTerm);
      result.put("utm_content", utmContent);
      result.put("utm_campaign", utmCampaign);
      return result.toString();
    } catch (Throwable ignored) {
      return null;
    }
  }

  public final void logInfo() {
    android.util.Log.d("LxSession", "channel info: " + toJson());
  }

}
