/*
 * Applies a session's channel info to the StatisticsManager environment map and records the last
 * applied lch, push id and utm source in the shared EMPTY instance. The isXxxChanged checks
 * compare new info against that record, so their answers depend on what applySessionInfo last
 * stored. isNewSession reports the session as over when SessionStore has no session id or says the
 * session is no longer valid.
 */
package com.meituan.android.common.statistics.session;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.utils.ByteUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionUtils {

  /**
   * Mutable record of the last applied channel values, shared by every caller; all its fields
   * start null.
   */
  @NonNull
  public static final SessionChannelInfo EMPTY = new SessionChannelInfo();

  /**
   * Bundles the non-empty UTM fields into one JSON string under "utm". When all five are empty the
   * map is left alone, so an earlier "utm" entry stays. Example: only utmSource "a" gives
   * {"utm_source":"a"}.
   */
  public static void appendUtm(
      @NonNull final SessionChannelInfo info, @NonNull final Map<String, String> map) {
    if (ByteUtils.isEmpty(info.utmSource)
        && ByteUtils.isEmpty(info.utmMedium)
        && ByteUtils.isEmpty(info.utmTerm)
        && ByteUtils.isEmpty(info.utmContent)
        && ByteUtils.isEmpty(info.utmCampaign)) {
      return;
    }
    try {
      final JSONObject utmJson = new JSONObject();
      if (!ByteUtils.isEmpty(info.utmSource)) {
        utmJson.put("utm_source", info.utmSource);
      }
      if (!ByteUtils.isEmpty(info.utmMedium)) {
        utmJson.put("utm_medium", info.utmMedium);
      }
      if (!ByteUtils.isEmpty(info.utmTerm)) {
        utmJson.put("utm_term", info.utmTerm);
      }
      if (!ByteUtils.isEmpty(info.utmContent)) {
        utmJson.put("utm_content", info.utmContent);
      }
      if (!ByteUtils.isEmpty(info.utmCampaign)) {
        utmJson.put("utm_campaign", info.utmCampaign);
      }
      map.put("utm", utmJson.toString());
    } catch (final JSONException ignored) {
    }
  }

  public static boolean isLchChanged(@NonNull SessionChannelInfo info) {
    final String lch = info.lch;
    // An empty lch never counts as changed; while EMPTY.lch is still null, any non-empty value
    // counts as changed.
    return !ByteUtils.isEmpty(lch) && !lch.equals(EMPTY.lch);
  }

  public static boolean isPushIdChanged(@NonNull SessionChannelInfo info) {
    final String pushid = info.pushId;
    // A push id of "0" is treated like a missing one, the same rule that applySessionInfo uses.
    return !ByteUtils.isEmpty(pushid) && !"0".equals(pushid) && !pushid.equals(EMPTY.pushId);
  }

  public static boolean isUtmSourceChanged(@NonNull final SessionChannelInfo info) {
    final String utmSource = info.utmSource;
    return !ByteUtils.isEmpty(utmSource) && !utmSource.equals(EMPTY.utmSource);
  }

  /**
   * 判断session有没有结束.
   * 命中以下条件之一, session就已经结束:
   * <li>sessionId 为空</li>
   * <li>sessionId 不为空, 但是 SessionStore.isSessionValid() 返回 false</li>
   */
  public static boolean isNewSession() {
    boolean hasSessionId;
    // Only the sessionId read holds the SessionStore lock; isSessionValid() is called after the lock is
    // released.
    synchronized (SessionStore.class) {
      hasSessionId = !TextUtils.isEmpty(SessionStore.msid);
    }
    // True when there is no id, or when there is an id but SessionStore says the session is no
    // longer valid.
    return !(hasSessionId && SessionStore.isSessionValid());
  }

  public static synchronized void applySessionInfo(@Nullable final SessionChannelInfo sessionInfo) {
    if (sessionInfo == null) {
      return;
    }
    // Returning here, before the record update, leaves EMPTY unchanged when no environment map is
    // available.
    final Map<String, String> environmentMap =
        StatisticsManager.SingletonHolder.INSTANCE.getEnvironmentMap();
    if (environmentMap == null) {
      return;
    }
    if (!ByteUtils.isEmpty(sessionInfo.lch)) {
      environmentMap.put("lch", sessionInfo.lch);
    }
    // A real push id replaces lch with "push" unless pushSource is "feepush". This runs after the
    // lch write, so the push value wins. Example: lch "x", pushId "123", pushSource "sys" gives
    // lch "push".
    if (!ByteUtils.isEmpty(sessionInfo.pushId) && !"0".equals(sessionInfo.pushId)) {
      if (!"feepush".equals(sessionInfo.pushSource)) {
        environmentMap.put("lch", "push");
      }
      environmentMap.put("pushid", sessionInfo.pushId);
    }
    if (!ByteUtils.isEmpty(sessionInfo.pushSource)) {
      environmentMap.put("pushSource", sessionInfo.pushSource);
    }
    if (!ByteUtils.isEmpty(sessionInfo.pushExt)) {
      environmentMap.put("push_ext", sessionInfo.pushExt);
    }
    appendUtm(sessionInfo, environmentMap);
    // 更新渠道记录
    if (!ByteUtils.isEmpty(sessionInfo.lch)) {
      EMPTY.lch = sessionInfo.lch;
    }
    // A "0" or empty push id keeps the earlier recorded push id, which matches the map write
    // above.
    if (!ByteUtils.isEmpty(sessionInfo.pushId) && !"0".equals(sessionInfo.pushId)) {
      EMPTY.pushId = sessionInfo.pushId;
    }
    if (!ByteUtils.isEmpty(sessionInfo.utmSource)) {
      EMPTY.utmSource = sessionInfo.utmSource;
    }
  }

}
