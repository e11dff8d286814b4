/*
 * Turns a finished native request into a traffic record. reportFinish builds a
 * TrafficRecord.RequestInfo wrapper, fills its metrics context through fillTrafficRecord and
 * fillCronetExtra, then passes sizes, status and headers to a RequestTracker. A fresh
 * MetricsContext is set as current at the start and cleared in the finally block, so it covers a
 * single report. Detail JSON and an extra map are stored in the context's data map, with
 * Cronet-specific values nested under cronet_extra. Failures in reportFinish are caught and sent
 * as an event rather than thrown to the caller.
 */
package com.meituan.cronet.nativec;

import android.content.Context;
import android.util.Log;

import com.dianping.nvnetwork.shark.monitor.NetQualityState;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.helpers.AppContextHolder;
import com.meituan.android.common.metricx.utils.ContextUtils;
import com.meituan.cronet.config.CronetConfig;
import com.meituan.cronet.config.CronetConfigManager;
import com.meituan.cronet.report.CronetReportHelper;
import com.meituan.cronet.report.RequestReport;
import com.meituan.cronet.util.CronetLog;
import com.meituan.metrics.traffic.NetworkTypes;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.TrafficTrackerFactory;
import com.meituan.metrics.util.MetricsContext;
import com.sankuai.android.jarvis.Jarvis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.chromium.meituan.net.NetworkChangeNotifier;
import org.chromium.meituan.net.RequestFinishedInfo;
import org.chromium.meituan.net.UrlResponseInfo;
import org.json.JSONObject;

public final class CronetNativeReporter {

  public static final class SingletonHolder {
    public static final CronetNativeReporter INSTANCE = new CronetNativeReporter();

    private SingletonHolder() {
    }
  }

  public ExecutorService executor = Jarvis.newSingleThreadExecutor("cronet-c-metrics-traffic");

  private CronetNativeReporter() {
  }

  /**
   * @param info       网络请求完成的信息
   * @param sdkVersion sdk 版本号
   * @param tunnelName tunnel 信道
   */
  public static void reportFinish(CronetNativeReporter reporter, CronetCRequestFinishInfo info, String sdkVersion, String tunnelName) {
    try {

      TrafficRecord.RequestInfo wrapper = new TrafficRecord.RequestInfo();

      MetricsContext metricsContext = new MetricsContext();
      // The context is installed before any early return, and the finally block clears it, so the
      // returns on a null URL or null response still leave no current context behind.
      MetricsContext.CURRENT.set(metricsContext);
      wrapper.metricsContext = metricsContext;
      wrapper.marked = false;
      // Context info is attached only when an application context exists; otherwise contextInfo
      // stays unset.
      Context context = AppContextHolder.InstanceHolder.INSTANCE.getContext();
      if (context != null) {
        wrapper.contextInfo = ContextUtils.getInfo(context);
      }
      wrapper.foreground = AppBus.foreground;
      wrapper.sdkVersion = sdkVersion;
      wrapper.networkTunnel = tunnelName;
      String url = info.getUrl();
      // A request without a URL produces no record at all, because the tracker is keyed on the
      // URL.
      if (url == null) {
        return;
      }
      wrapper.url = url;
      NetworkTypes networkTypes = NetworkTypes.getCurrent();
      TrafficTrackerFactory.RequestTracker tracker = new TrafficTrackerFactory.RequestTracker(url, networkTypes);

      // RequestReport wraps the finish info so the helpers share one lazily parsed URL.
      RequestReport requestReport = new RequestReport(info);
      UrlResponseInfo responseInfo = requestReport.requestInfo.getResponseInfo();
      // Without a response there is no status or headers to give the tracker, so nothing is
      // reported.
      if (responseInfo == null) {
        return;
      }
      RequestFinishedInfo.Metrics metrics = requestReport.requestInfo.getMetrics();
      // Detail and extra are written into the wrapper's metrics context before the wrapper is
      // attached to the tracker.
      fillTrafficRecord(wrapper, requestReport, info);
      tracker.attachDetail(wrapper);
      // The request body size is set only when a sent byte count exists.
      if (metrics.getSentByteCount() != null ) {
        tracker.setRequestBodySize(metrics.getSentByteCount());
      }
      wrapper.protocol = responseInfo.getNegotiatedProtocol();

      if (metrics.getRequestStart() != null) {
        wrapper.startTimeMs = metrics.getRequestStart().getTime();
      }
      if (metrics.getRequestEnd() != null) {
        wrapper.endTimeMs = metrics.getRequestEnd().getTime();
      }
      // A missing or zero end time falls back to now. Duration is set only when both times are
      // sane: start 1000 and end 1250 give 250, while a start of 0 leaves duration unset.
      wrapper.endTimeMs = (wrapper.endTimeMs > 0) ? wrapper.endTimeMs : System.currentTimeMillis();
      if (wrapper.startTimeMs > 0 && wrapper.endTimeMs > wrapper.startTimeMs) {
        wrapper.duration = wrapper.endTimeMs - wrapper.startTimeMs;
      }

      // TTFB is copied only when the metrics provide it.
      if (metrics.getTtfbMs() != null) {
        wrapper.ttfb = metrics.getTtfbMs();
      }

      // Status, status text and headers reach the tracker before finish. Finish runs only when a
      // received byte count exists, and it is given that count.
      tracker.onResponse(responseInfo.getHttpStatusCode(), responseInfo.getHttpStatusText(), responseInfo.getAllHeaders());
      if (metrics.getReceivedByteCount() != null) {
        tracker.finish(metrics.getReceivedByteCount());
      }
      CronetLog.log("cronet native report finish url " + info.getUrl());
    } catch (Throwable e) {
      // Any throwable, including ones from the helpers, becomes an event carrying its message and
      // stack trace.
      CronetReportHelper.reportEvent("cronet_native_report_failed", e.getMessage(), Log.getStackTraceString(e));
    } finally {
      MetricsContext.clearCurrent();
    }
  }


  /**
   * 填充TrafficRecord的 detail 信息
   */
  public static void fillTrafficRecord(TrafficRecord.RequestInfo requestInfo, RequestReport requestReport, CronetCRequestFinishInfo info) {
    MetricsContext metricsContext = requestInfo.metricsContext;
    // A wrapper without a metrics context has nowhere to store detail, so nothing is filled.
    if (metricsContext == null) {
      return;
    }
    // Any failure here is swallowed, and entries already put stay in the map.
    try {
      ConcurrentHashMap<String, Object> metricsMap = metricsContext.data;
      // The tunnel tag here is fixed to cronet, separately from the networkTunnel field set in
      // reportFinish.
      metricsMap.put("network_tunnel", "cronet");
      ConcurrentHashMap<String, MetricsContext> metricsCache = CronetReportHelper.metricsCache;
      JSONObject detail = new JSONObject();
      CronetReportHelper.fillDetail(detail, requestReport);
      metricsMap.put("metricx_detail", detail);

      // An extra map already in the context is reused and added to; otherwise a new concurrent map
      // is created.
      Map<String, Object> extra = metricsMap.containsKey("metricx_extra")
          ? (Map<String, Object>) metricsMap.get("metricx_extra") : new ConcurrentHashMap<>();
      fillCronetExtra(extra, requestReport, info);
      metricsMap.put("metricx_extra", extra);
    } catch (Throwable e) {
      // nothing
    }
  }

  /**
   * 添加 external 字段中的信息
   */
  public static Map<String, Object> fillCronetExtra(Map<String, Object> extra, RequestReport requestReport,
                                                    CronetCRequestFinishInfo info) {
    // The nested map is put into extra first, so the later writes to cronetExtra, including those
    // from fillExtra, end up inside extra.
    ConcurrentHashMap<String, Object> cronetExtra = new ConcurrentHashMap<>();
    extra.put("cronet_extra", cronetExtra);

    // The network label is written only when the change notifier instance exists.
    if (NetworkChangeNotifier.getInstance() != null) {
      int type = NetworkChangeNotifier.getInstance().getCurrentConnectionType();
      String netType;
      // Maps the notifier's connection code to a label. For example, 2 gives "WiFi", and an
      // unlisted 9 gives "Unknown connection type 9".
      switch (type) {
        case 7:
          netType = "Bluetooth";
          break;
        case 1:
          netType = "Ethernet";
          break;
        case 2:
          netType = "WiFi";
          break;
        case 3:
          netType = "2G";
          break;
        case 4:
          netType = "3G";
          break;
        case 5:
          netType = "4G";
          break;
        case 8:
          netType = "5G";
          break;
        case 0:
          netType = "Unknown";
          break;
        case 6:
          netType = "NONE";
          break;
        default:
          netType = "Unknown connection type " + type;
      }
      cronetExtra.put("requestNetworkType", netType);
    }

    CronetReportHelper.fillExtra(extra, cronetExtra, requestReport);

    // 配置 dplonet
    extra.put("dolpnet", NetQualityState.getInstance().currentStatus.score);

    // 静态 config
    CronetConfig config = CronetConfigManager.config;

    // Per-request extra info is copied only when it is non-empty.
    Map<String, String> requestExtra = info.getExtraInfo();

    if (requestExtra != null && requestExtra.size() > 0) {
      extra.put("cronet_extra_info", requestExtra);
    }
    // 添加 originalUrl
    if (requestReport.getUrl() != null) {
      // The parsed URL object is stored, not a string. Nothing is added when the URL failed to
      // parse.
      extra.put("originalUrl", requestReport.getUrl());
    }
    // Returns the same map that was passed in, now filled.
    return extra;
  }
}
