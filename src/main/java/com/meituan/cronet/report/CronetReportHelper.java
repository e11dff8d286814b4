/*
 * Shared helpers that copy values from a finished Cronet request into report payloads. fillDetail
 * writes the protocol and phase timings into a JSON detail object. fillExtra writes URL parts,
 * error codes, network estimates, redirect, proxy, DNS, connection and TLS data, splitting them
 * between a general extra map and a nested Cronet-specific map. Both read everything through
 * RequestReport.requestInfo and stop early when it is null. reportEvent sends a tagged log event
 * whose text joins the given message parts.
 */
package com.meituan.cronet.report;

import android.text.TextUtils;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;
import com.meituan.cronet.config.CronetConfigManager;
import com.meituan.cronet.nativec.CronetCRequestFinishInfo;
import com.meituan.cronet.util.CronetLog;
import com.meituan.cronet.util.CronetTimeUtil;
import com.meituan.metrics.util.MetricsContext;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Protocol;
import okhttp3.TlsVersion;

import org.chromium.meituan.net.RequestFinishedInfo;
import org.chromium.meituan.net.UrlResponseInfo;
import org.chromium.meituan.net.l;
import org.json.JSONException;
import org.json.JSONObject;

public final class CronetReportHelper {

  public static final ConcurrentHashMap<String, MetricsContext> metricsCache = new ConcurrentHashMap<>();

  /**
   * 从提供的 responseInfo 填充 metricx 的 detail 信息
   *
   * @param detail        metricx 对象
   * @param requestReport 需要提取的信息
   */
  public static void fillDetail(JSONObject detail, RequestReport requestReport) {
    // Without finish info the detail object is left untouched.
    if (requestReport.requestInfo == null) {
      return;
    }
    try {
      UrlResponseInfo responseInfo = requestReport.requestInfo.getResponseInfo();
      if (responseInfo != null) {
        String protocol = responseInfo.getNegotiatedProtocol();
        // Normalizes the protocol. "unknown" becomes OkHttp's HTTP/1.1 name, any value containing
        // h3 or quic (for example "h3-29") becomes the QUIC name, and other values pass through
        // unchanged.
        if (protocol != null) {
          if ("unknown".equals(protocol)) {
            protocol = Protocol.HTTP_1_1.toString();
          } else if (protocol.contains("h3") || protocol.contains("quic")) {
            protocol = Protocol.QUIC.toString();
          }
        }
        detail.put("protocol", protocol);
      }
      RequestFinishedInfo.Metrics metrics = requestReport.requestInfo.getMetrics();
      if (metrics != null) {
        // Each phase time is the duration between a start and end pair. response_time runs from
        // response start to request end.
        detail.put("dns_time", CronetTimeUtil.duration(metrics.getDnsStart(), metrics.getDnsEnd()));
        detail.put("conn_time", CronetTimeUtil.duration(metrics.getConnectStart(), metrics.getConnectEnd()));
        detail.put("tls_time", CronetTimeUtil.duration(metrics.getSslStart(), metrics.getSslEnd()));
        detail.put("request_time", CronetTimeUtil.duration(metrics.getSendingStart(), metrics.getSendingEnd()));
        detail.put("response_time", CronetTimeUtil.duration(metrics.getResponseStart(), metrics.getRequestEnd()));
        detail.put("ttfb_time", metrics.getTtfbMs());
        detail.put("reuse", metrics.getSocketReused());
      }
    } catch (JSONException e) {
      CronetLog.logError(e);
    }
  }

  /**
   * 填充metricx中包含的的cronet extra
   */
  public static void fillExtra(Map<String, Object> extra, Map<String, Object> cronetExtra,
                               RequestReport requestReport) {
    // Scheme and host are added only when the URL parsed.
    URL requestUrl = requestReport.getUrl();
    if (requestUrl != null) {
      extra.put("scheme", requestUrl.getProtocol());
      extra.put("host", requestUrl.getHost());
    }

    if (requestReport.requestInfo == null) {
      return;
    }
    cronetExtra.put("status", requestReport.requestInfo.getFinishedReason());

    // The internal error code comes from two sources. Native finish info supplies it directly and
    // it is stored only when nonzero. Other infos supply it only through an exception of type l,
    // whose a() value is stored.
    if (requestReport.requestInfo instanceof CronetCRequestFinishInfo) {
      if (((CronetCRequestFinishInfo) requestReport.requestInfo).getInternalErrorCode() != 0) {
        extra.put("internal_error_code", ((CronetCRequestFinishInfo) requestReport.requestInfo).getInternalErrorCode());
      }
    } else if (requestReport.requestInfo.getException() != null && requestReport.requestInfo.getException() instanceof l) {
      l cronetNetworkException = (l) requestReport.requestInfo.getException();
      extra.put("internal_error_code", cronetNetworkException.a());
    }

    cronetExtra.put("netStatus", requestReport.requestInfo.getNetStatus());
    // The timestamp is taken when the report is filled, not when the request finished.
    cronetExtra.put("netStatusUptTime", System.currentTimeMillis());
    cronetExtra.put("httpRtt", requestReport.requestInfo.getHttpRttMs());
    cronetExtra.put("tcpRtt", requestReport.requestInfo.getTransportRttMs());
    cronetExtra.put("throughPut", requestReport.requestInfo.getDownstreamThroughputKbps());

    UrlResponseInfo responseInfo = requestReport.requestInfo.getResponseInfo();
    if (responseInfo != null) {
      // A proxy value of ":0" is treated as no proxy and skipped.
      if (responseInfo.getProxyServer() != null && !":0".equals(responseInfo.getProxyServer())) {
        extra.put("proxy", responseInfo.getProxyServer());
      }
      // A chain longer than one marks a redirect. At most the first five URLs are kept, so a chain
      // of 7 stores entries 0 to 4.
      if (responseInfo.getUrlChain() != null && responseInfo.getUrlChain().size() > 1) {
        extra.put("redirect", true);
        extra.put("urlChain", responseInfo.getUrlChain().subList(0, Math.min(responseInfo.getUrlChain().size(), 5)));
      }
      extra.put("cached", responseInfo.wasCached());

      if (responseInfo.getNegotiatedProtocol() != null) {
        cronetExtra.put("actual_protocol", responseInfo.getNegotiatedProtocol());
      }
    }

    RequestFinishedInfo.Metrics metrics = requestReport.requestInfo.getMetrics();
    if (metrics != null) {
      // 记录cronet当前的request step
      cronetExtra.put("requestStep", metrics.getRequestStep());
      if (!TextUtils.isEmpty(metrics.getRemoteIp())) {
        extra.put("ip", metrics.getRemoteIp());
      }
      int dnsType = metrics.getDnsLookupType();
      // Only DNS lookup types below 5 are reported.
      if (dnsType < 5) {
        extra.put("dns_type", dnsType);
      }
      List<String> ipList = metrics.getDnsIpList();
      if (ipList != null && !ipList.isEmpty()) {
        extra.put("ipList", ipList);
      }

      extra.put("connectTryNum", metrics.getConnectionTryNum());
      extra.put("connectFailedNum", metrics.getConnectionFailedNum());
      cronetExtra.put("complexConnect", false);
      cronetExtra.put("successConnectionIndex", metrics.getSuccessConnectionIndex());
      // A TLS version code of zero or less writes nothing. Codes 2 to 6 map to OkHttp Java names
      // (5 gives "TLSv1.2"), 7 gives "QUIC", and any other positive code gives "unknown".
      if (metrics.getTlsVersion() > 0) {
        String tlsVersion;
        switch (metrics.getTlsVersion()) {
          case 2:
            tlsVersion = TlsVersion.SSL_3_0.javaName();
            break;
          case 3:
            tlsVersion = TlsVersion.TLS_1_0.javaName();
            break;
          case 4:
            tlsVersion = TlsVersion.TLS_1_1.javaName();
            break;
          case 5:
            tlsVersion = TlsVersion.TLS_1_2.javaName();
            break;
          case 6:
            tlsVersion = TlsVersion.TLS_1_3.javaName();
            break;
          case 7:
            tlsVersion = "QUIC";
            break;
          default:
            tlsVersion = "unknown";
        }
        extra.put("tlsVersion", tlsVersion);
      }

      CronetConfigManager.checkConfig();
      // quic_switch is always reported as 0 here.
      cronetExtra.put("quic_switch", 0);
      CronetConfigManager.checkConfig();
    }
  }

  /**
   * Every event carries its code under cronet_key and goes to the "babel-general" channel with the
   * cronet_tag tag.
   */
  public static void reportEvent(String eventCode, Object... meassage) {
    Map<String, Object> tags = new ConcurrentHashMap<>();
    tags.put("cronet_key", eventCode);
    Log.Builder builder = new Log.Builder(CronetLog.join(meassage).toString());
    builder.optional(tags).tag("cronet_tag").reportChannel("babel-general")
        .lv4LocalStatus(true).newLogStatus(true);
    Babel.log(builder.build());
  }
}
