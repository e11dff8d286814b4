/*
 * Keeps a map of common config values, which CommonConfigCallback replaces as a whole, and a fixed
 * set of four API name keys filled once when the class loads.
 */
package com.meituan.msi.util;

import java.util.HashSet;
import java.util.Map;

public final class CommonConfig {
  /**
   * Null until the first successful parse; volatile so readers see the latest map.
   */
  public static volatile Map<String, Object> configMap;
  public static final HashSet apiNames = new HashSet();

  public static final String API_NAME_REQUEST = "api_request";
  public static final String API_NAME_SOCKET = "api_web_socket";
  public static final String API_NAME_UPLOAD = "api_upload";
  public static final String API_NAME_DOWNLOAD = "api_download";

  static {
    apiNames.add(API_NAME_REQUEST);
    apiNames.add(API_NAME_SOCKET);
    apiNames.add(API_NAME_UPLOAD);
    apiNames.add(API_NAME_DOWNLOAD);
  }

}
