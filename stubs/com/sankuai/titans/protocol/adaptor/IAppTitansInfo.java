/** Stand-in for the maker's Titans web container: facts about the host app. */
package com.sankuai.titans.protocol.adaptor;

import java.util.Set;

public interface IAppTitansInfo {
    boolean usingSlowDraw();

    String titansAppId();

    String appUa();

    String appName();

    boolean isDebugMode();

    IFileAccess getFileAccess();

    boolean geolocationEnable();

    Set<String> CDNDomain();

    Set<String> getSchemeWhiteSet();
}
