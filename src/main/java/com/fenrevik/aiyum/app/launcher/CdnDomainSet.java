/*
 * Fixed set of CDN domain suffixes, each with a leading dot, returned by AppTitansInfo.CDNDomain.
 */
package com.fenrevik.aiyum.app.launcher;

import java.util.HashSet;

/**
 * cdn白名单
 */
public final class CdnDomainSet extends HashSet<String> {
  public CdnDomainSet() {
    add(".meituan.net");
    add(".dpfile.com");
  }
}
