/*
 * Receives each network log entry from NetLogReporter and turns qualifying non-shark requests into
 * short-link quality tasks on NetQualityExecutor. Entries are dropped when monitoring is disabled
 * or the tunnel is missing or shark. Under V2, a host outside ttfbDomainsOnly is also dropped
 * unless the request is a GET and idempotentOnly is on. A timing sample and a response-code status
 * task are then queued, each only while the provider is monitoring.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.util.NetMonitorLog;
import com.meituan.metrics.traffic.report.NetLogReporter;

import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

public final class TrafficReportListener implements NetLogReporter.LogWriteCallback {

  public NetMonitor provider;
  public TrafficReportListener(NetMonitor provider){
    this.provider = provider;
  }
  @Override
  public final void write(Map<String, Object> logInfo, JSONObject addInfo) {
    if (!NetMonitorConfig.getInstance().enabled) {
      return;
    }
    if (!logInfo.containsKey("network_tunnel")
        || "shark".equals(logInfo.get("network_tunnel"))) {
      return;
    }
    boolean enableV2 = NetMonitorConfig.getInstance().enableV2;
    if (enableV2) {
      boolean enableTTFB = false;
      if (logInfo.get("host") != null) {
        String host = (String) logInfo.get("host");
        HashSet<String> hashSet = NetMonitorConfig.getInstance().ttfbDomainsOnly;
        enableTTFB = (hashSet != null) && hashSet.contains(host);
      }
      // Under V2 a listed host is always sampled; any other host passes only as a GET,
      // case-insensitive, with idempotentOnly on, so turning idempotentOnly off drops unlisted
      // hosts entirely.
      if (!enableTTFB) {
        if (NetMonitorConfig.getInstance().idempotentOnly) {
          String method = (String) logInfo.get("method");
          if (TextUtils.isEmpty(method) || !"GET".equalsIgnoreCase(method)) {
            return;
          }
        } else {
          return;
        }
      }
    }

    try {
      String url = (String) logInfo.get("url");
      if (url == null) {
        url = "";
      }
      // 收集ttfb数据
      if (enableV2) {
        // V2 samples the HTTP RTT field and the older mode the TTFB field; a non-numeric value
        // throws, is logged below and skips only the sample, not the status task.
        if (NetMonitorConfig.getInstance().httpRttEnable && addInfo.has("net_http_rtt_time")) {
          double rtt = addInfo.getDouble("net_http_rtt_time");
          if (provider.isMonitoring()) {
            NetQualityExecutor.getInstance().execute(new ShortLinkSampleTask(url, rtt));
          }
        }
      } else {
        if (addInfo.has("net_ttfb_time")) {
          // 收集ttfb数据
          double ttfb = addInfo.getDouble("net_ttfb_time");
          if (provider.isMonitoring()) {
            NetQualityExecutor.getInstance().execute(new ShortLinkSampleTask(url, ttfb));
          }
        }
      }
    } catch (Exception e) {
      NetMonitorLog.logException(e);
    }

    // Outside the try, so it runs whether or not the sample step failed.
    if (logInfo.containsKey("host") && (logInfo.containsKey("net_response_code"))) {
      String host = (String) logInfo.get("host");
      int code = (Integer) logInfo.get("net_response_code");
      if (provider.isMonitoring()) {
        NetQualityExecutor.getInstance().execute(new ShortLinkStatusTask(provider, code, host));
      }
    }
  }
}
