/*
 * Feeds the KNB JS bridge its configuration: identifiers from Mark's props and environment, the
 * device level, the signed-in user's token from AccountManager, and allow-list checks for URLs and
 * schemes. SSO token, IMEI and MAC come back as empty strings, and supportSSO reports false.
 */
package com.fenrevik.aiyum.app.launcher;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dianping.titans.bridge.IBridgeConfig;
import com.meituan.mark.baseline.Mark;
import com.sankuai.meituan.android.knb.KNBConfig;
import com.sankuai.titans.protocol.utils.UrlUtils;
import com.fenrevik.aiyum.feature.AccountManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

public final class BridgeConfigImpl implements IBridgeConfig {

  private final HashSet<String> whiteList;

  public BridgeConfigImpl() {
    // The default list is copied into a new set here, so isAccessWhite works on this instance's
    // own copy.
    this.whiteList = new HashSet<>(KNBConfig.DEFAULT_WHITE_LIST);
  }

  @NonNull
  @Override
  public Map<String, String> appInfoExtra() {
    return Collections.emptyMap();
  }

  @Override
  public int catId() {
    return Mark.props().catAppId();
  }

  @NonNull
  @Override
  public String scheme() {
    return Mark.props().knbHostScheme();
  }

  @NonNull
  @Override
  public String uuid() {
    return Mark.environment().uuid();
  }

  @NonNull
  @Override
  public String getDeviceLevel(Context context) {
    com.meituan.metrics.util.DeviceUtil.DeviceLevel deviceLevel = com.meituan.metrics.util.DeviceUtil.getDeviceLevel(context);
    // A null device level is reported as UN_KNOW, so the result is always a constant's name and
    // never null.
    return (deviceLevel == null ? com.meituan.metrics.util.DeviceUtil.DeviceLevel.UN_KNOW : deviceLevel).name();
  }

  @NonNull
  @Override
  public String wxId() {
    return Mark.props().wxAppId();
  }

  @NonNull
  @Override
  public String userToken() {
    return AccountManager.INSTANCE.getToken();
  }

  @NonNull
  @Override
  public String ssoToken() {
    return "";
  }

  @NonNull
  @Override
  public String imei(Context context) {
    return "";
  }

  @NonNull
  @Override
  public String mac(Context context) {
    return "";
  }

  @NonNull
  @Override
  public String innerUrlKey() {
    return "url";
  }

  @NonNull
  @Override
  public String knbAppid() {
    return Mark.props().appId();
  }

  @Override
  public boolean isAccessWhite(@NonNull String url) {
    return UrlUtils.hostEndWith(url, whiteList);
  }

  @Override
  public boolean isSchemeInWhite(String scheme) {
    // Uses the static set held by AppTitansInfo, so both containers accept the same schemes.
    return AppTitansInfo.schemeWhiteList.contains(scheme);
  }

  @Override
  public boolean supportSSO() {
    return false;
  }

  @Override
  public boolean isDebug() {
    return Mark.debug();
  }
}
