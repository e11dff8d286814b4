/*
 * Supplies the Titans web container with this app's identity and policy: app id, a user-agent
 * fragment, debug flag, geolocation switch, a file-access policy that refuses every case, and the
 * CDN and scheme allow sets. Most values are read from Mark or ConfigManager on each call, and the
 * scheme set is a shared static that BridgeConfigImpl also checks.
 */
package com.fenrevik.aiyum.app.launcher;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.mark.baseline.Mark;
import com.sankuai.titans.config.ConfigManager;
import com.sankuai.titans.protocol.adaptor.IAppTitansInfo;
import com.sankuai.titans.protocol.adaptor.IFileAccess;

import java.util.Set;

public final class AppTitansInfo implements IAppTitansInfo {

  /**
   * Static, so getSchemeWhiteSet and BridgeConfigImpl.isSchemeInWhite use the same instance.
   */
  public static final SchemeWhiteList schemeWhiteList = new SchemeWhiteList();

  private final CdnDomainSet cdnDomainSet = new CdnDomainSet();
  private final Context context;

  public AppTitansInfo(@NonNull Context context) {
    this.context = context;
  }

  @Override
  public boolean usingSlowDraw() {
    return false;
  }

  @Override
  public String titansAppId() {
    return Mark.props().appId();
  }

  @Override
  public String appUa() {
    return "mt/" + context.getPackageName() + '/' + Mark.buildInfo().versionName();
  }

  @Override
  public String appName() {
    return "Yum";
  }

  @Override
  public boolean isDebugMode() {
    return Mark.debug();
  }

  @Override
  public IFileAccess getFileAccess() {
    return new FileAccessDenied();
  }

  @Override
  public boolean geolocationEnable() {
    return ConfigManager.getConfig().switcher.allowGeolocation;
  }

  @Override
  public Set<String> CDNDomain() {
    return cdnDomainSet;
  }

  @Override
  public Set<String> getSchemeWhiteSet() {
    return schemeWhiteList;
  }

}
