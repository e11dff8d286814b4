/*
 * Pairs a request's finish info with its URL, which is parsed on first use and cached in a
 * volatile field.
 */
package com.meituan.cronet.report;

import java.net.MalformedURLException;
import java.net.URL;

import org.chromium.meituan.net.RequestFinishedInfo;

/**
 * cronet上报接口的 report
 */
public final class RequestReport {
  /**
   * 请求的 RequestInfo
   */
  public volatile RequestFinishedInfo requestInfo;
  /**
   * 解析之后的 url
   */
  public volatile URL parsedUrl;

  public RequestReport(RequestFinishedInfo requestInfo) {
    this.requestInfo = requestInfo;
  }

  /**
   * 获取解析之后的 url
   */
  public final URL getUrl() {
    if (requestInfo == null) {
      return null;
    }
    // A malformed URL leaves parsedUrl null, so each later call parses again and returns null.
    if (parsedUrl == null) {
      synchronized (this) {
        try {
          parsedUrl = new URL(requestInfo.getUrl());
        } catch (MalformedURLException ignore) {
        }
      }
    }
    return parsedUrl;
  }
}
