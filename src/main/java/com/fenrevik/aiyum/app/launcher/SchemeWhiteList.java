/*
 * Fixed set of URL schemes, held in one static instance by AppTitansInfo and checked by
 * BridgeConfigImpl; entries have no trailing colon.
 */
package com.fenrevik.aiyum.app.launcher;

import java.util.HashSet;

public final class SchemeWhiteList extends HashSet<String> {
  public SchemeWhiteList() {
    add("iyum");
    add("tel");
    add("sms");
    add("geo");
    add("mailto");
    add("imeituan");
    add("weixin");

    add("qqmap");
    add("baidumap");
    add("iosamap");
    add("comgooglemaps");
    add("meituanwaimai");
    add("dianping");

    add("yoda");
  }
}
