/*
 * Combines the latest long-link report and short-link sample into one process-wide NetStatusData
 * and publishes it for logging. updateStatus first copies the metrics of the source the caller
 * names (1 for the long link, 2 for the short link) into netStatus and its extra map. It then
 * picks the overall status and source from both inputs, preferring one that exists and is no more
 * than 60 seconds old. reportStatus turns the merged data into a map and hands it to
 * NetLogReporter.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkReport;
import com.dianping.nvnetwork.shark.monitor.shortlink.ShortLinkSample;
import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;
import com.meituan.metrics.traffic.report.NetLogReporter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class NetQualityManager {
  public volatile NetStatusData netStatus;
  public volatile LongLinkReport longLinkData;
  public volatile ShortLinkSample shortLinkData;
  /**
   * Timestamps for the 60-second freshness checks in updateStatus, which only reads them.
   */
  public volatile long longLinkUpdateTime, shortLinkUpdateTime;

  private NetQualityManager() {
    netStatus = new NetStatusData(0, NetStatus.UNKNOWN);
  }

  public static volatile NetQualityManager instance = null;

  public static NetQualityManager getInstance() {
    if (instance == null) {
      synchronized (NetQualityManager.class) {
        if (instance == null) {
          instance = new NetQualityManager();
        }
      }
    }
    return instance;
  }

  public static final Object LOCK = new Object();
  /**
   * Ranks statuses for updateStatus independently of NetStatus.score: BAD ranks 3 here though its
   * score is 1, and OFFLINE ranks highest at 4.
   */
  public static final HashMap<NetStatus, Integer> STATUS_SCORES;
  static {
    STATUS_SCORES = new HashMap<>();
    STATUS_SCORES.put(NetStatus.UNKNOWN, 0);
    STATUS_SCORES.put(NetStatus.GOOD, 1);
    STATUS_SCORES.put(NetStatus.MODERATE, 2);
    STATUS_SCORES.put(NetStatus.BAD, 3);
    STATUS_SCORES.put(NetStatus.OFFLINE, 4);
  }

  // dataSource: 1 长连接(shark)，2 短连接(http)
  public final void updateStatus(int dataSource) {
    // Returns with no change if netStatus is null. Any other dataSource value skips both copy
    // blocks but still recomputes the overall status.
    if (this.netStatus == null) {
      return;
    }
    if (dataSource == 1 && longLinkData != null) {
      // V2 fields are copied only while enableV2 is on; otherwise they keep their last values.
      if (NetMonitorConfig.getInstance().enableV2) {
        netStatus.statusV2 = longLinkData.statusV2;
        netStatus.sourceTypeV2 = longLinkData.sourceTypeV2;
        netStatus.tcpRttV2 = longLinkData.resultLatency;
        if (longLinkData.statusV2 != null) {
          netStatus.extra.put("shark_status_v2", longLinkData.statusV2.score);
        }
        netStatus.extra.put("shark_source_v2", longLinkData.sourceTypeV2);
      }
      netStatus.updateTime = longLinkData.updateTime;
      netStatus.tcpRtt = longLinkData.connectLatency;
      netStatus.apiTcpRtt = longLinkData.connectLatencyP;
      netStatus.confTcpRtt = longLinkData.resultLatencyP;
      netStatus.httpRtt = longLinkData.pingLatency;
      netStatus.throughput = longLinkData.trafficRate;
      // extra is never cleared, so keys written for the other source in earlier calls stay and the
      // map holds both.
      netStatus.extra.put("shark_status", longLinkData.status.score);
      netStatus.extra.put("shark_source", longLinkData.sourceType);
      netStatus.extra.put("shark_api_tcprtt", longLinkData.connectLatencyP);
      netStatus.extra.put("shark_conf_tcprtt", longLinkData.resultLatencyP);
    }
    if (dataSource == 2 && shortLinkData != null) {
      if (NetMonitorConfig.getInstance().enableV2) {
        netStatus.statusV2 = shortLinkData.statusV2;
        netStatus.sourceTypeV2 = shortLinkData.sourceTypeV2;
        netStatus.ttfbV2 = shortLinkData.minRtt;
        if (shortLinkData.statusV2 != null) {
          netStatus.extra.put("http_status_v2", shortLinkData.statusV2.score);
        }
        netStatus.extra.put("http_source_v2", shortLinkData.sourceTypeV2);
      }
      netStatus.updateTime = shortLinkData.updateTime;
      netStatus.ttfb = shortLinkData.meanRtt;
      netStatus.extra.put("http_status", shortLinkData.status.score);
      netStatus.extra.put("http_source", shortLinkData.sourceType);
      netStatus.extra.put("http_img_ttfb", shortLinkData.maxRtt);
      netStatus.extra.put("http_file_ttfb", shortLinkData.jitter);
    }
    long timeNow = NetMonitorUtils.currentMillis();
    // Picks the short link when the long report is missing or stale, e.g. a long link updated 61 s
    // ago gives 61000 > 60000. If both are present and stale, this first branch still wins; with
    // neither present, status and sourceType stay as they were.
    if ((longLinkData == null || timeNow - this.longLinkUpdateTime > 60000) && shortLinkData != null) {
      // 选H
      netStatus.status = shortLinkData.status;
      netStatus.sourceType = shortLinkData.sourceType;
    } else if ((shortLinkData == null || timeNow - this.shortLinkUpdateTime > 60000) && longLinkData != null) {
      // 选S
      netStatus.status = longLinkData.status;
      netStatus.sourceType = longLinkData.sourceType;
    } else if (longLinkData != null && shortLinkData != null) {
      // 2个都存在，根据条件决策
      int hScore = STATUS_SCORES.get(longLinkData.status);
      int sScore = STATUS_SCORES.get(shortLinkData.status);
      if (hScore > sScore || (hScore == sScore && dataSource == 1)) {
        netStatus.status = longLinkData.status;
        netStatus.sourceType = longLinkData.sourceType;
      } else {
        netStatus.status = shortLinkData.status;
        netStatus.sourceType = shortLinkData.sourceType;
      }
    }
  }

  public final void reportStatus() {
    // Keeps insertion order; V2 entries appear only when enableV2 is on, and netStatusV2 only when
    // a V2 status exists.
    Map<String, Object> info = new LinkedHashMap<>();
    info.put("netStatus", netStatus.status.score);
    if (NetMonitorConfig.getInstance().enableV2) {
      if (netStatus.statusV2 != null) {
        info.put("netStatusV2", netStatus.statusV2.score);
      }
      info.put("sourceV2", netStatus.sourceTypeV2);
      info.put("tcpRttV2", netStatus.tcpRttV2);
      info.put("ttfbV2", netStatus.ttfbV2);
    }
    info.put("netStatusUptTime", netStatus.updateTime);
    info.put("tcpRtt", netStatus.tcpRtt);
    info.put("httpRtt", netStatus.httpRtt);
    info.put("throughPut", netStatus.throughput);
    info.put("ttfb", netStatus.ttfb);
    // Copies extra into a plain HashMap so the published map is a snapshot that later updateStatus
    // writes don't change.
    Map<String, Object> extraMap = new HashMap<>(netStatus.extra);
    info.put("extra", extraMap);
    NetLogReporter.dolphinInfo = info;
    info.toString();
  }
}
