/*
 * Holds the network monitor's settings in one lazily created, process-wide instance. Fields start
 * with built-in defaults. updateConfig stores the given JSON and re-reads every NetMonitor.* key
 * from it, falling back to a default when a key is absent or of the wrong type, so a partial
 * config resets the plain keys it leaves out. Host lists arrive as JSON arrays and number lists as
 * '|' separated strings, parsed by parseHostSet and parseIntList. Each field is volatile, so
 * readers see each new value, but nothing locks the fields together, so a reader running during
 * updateConfig may see old and new values mixed.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NetMonitorConfig {
  private NetMonitorConfig() {}

  /**
   * Written once under the class lock in getInstance; volatile so a thread that skips the lock
   * never sees a half-built instance.
   */
  public static volatile NetMonitorConfig instance = null;

  public static NetMonitorConfig getInstance() {
    if (instance == null) {
      synchronized (NetMonitorConfig.class) {
        if (instance == null) {
          instance = new NetMonitorConfig();
        }
      }
    }
    return instance;
  }

  /**
   * Replaced, not merged, by updateConfig; passing null there makes the first optBoolean call
   * throw.
   */
  public JSONObject configJson = new JSONObject();

  public volatile boolean enabled;
  public volatile int reportSimpleRate;
  public volatile String defaultPingHost = "longlink-ping.example";
  public volatile String defaultHttpPingHost = "http-ping.example";
  public volatile int pingCount = 2;
  public volatile int requestResultValidTime = 5000;
  public volatile HashSet<String> confHostList = new HashSet<>();
  public volatile HashSet<String> imgHostList = new HashSet<>();
  public volatile HashSet<String> fileHostList = new HashSet<>();
  /**
   * Null until the first updateConfig, then always a set, empty when the key is missing.
   */
  public volatile HashSet<String> ttfbDomainsOnly;
  /**
   * Defaults here differ from updateConfig's fallbacks: this and httpRttEnable start false but
   * become true once a config without their keys is applied, and cacheTimeout goes from 0 to
   * 10000.
   */
  public volatile boolean idempotentOnly;
  public volatile HashSet<String> apiHostBlackList = new HashSet<>();
  public volatile boolean httpRttEnable;

  public volatile boolean enableV2;
  public volatile int recomputeInterval;
  public volatile int recomputeCountMin;
  public volatile int recomputeTtfbCountMin;
  public volatile int percentile;
  public volatile int cacheTimeout;
  /**
   * Not reset by updateConfig when its key is missing; both thresholds keep their last parsed
   * value.
   */
  public volatile int tcpRttQuicThresholdFirst = 480; // quic rtt阈值
  public volatile int tcpRttQuicThresholdSecond = 480; // quic rtt阈值
  public volatile int minTpWinReqSize = 2; // 判断tp合法性最小请求包个数
  public volatile int minTpWinRevSize = 8 * 1000; // 判断tp合法性最小收包字节
  public volatile int shortlinkOfflineCount = 8;
  
  public static final List<Integer> DEFAULT_PORTS = Arrays.asList(80, 443);  // 默认端口
  
  public volatile boolean mediaEnabled;
  public volatile List<Integer> mediaTcpRttTpList = Arrays.asList(40, 70,100,140);
  public volatile double mediaCrnRttWeight;
  public volatile double mediaCrnThroughputWeight;
  public volatile double mediaCrnTcpRttTp;
  public volatile double mediaCrnHttpRttTp;
  public volatile double mediaCrnThroughputTp;
  public volatile List<Integer> mediaCrnScoreThresholdList = Arrays.asList(20,40,80,100);

  {
    // Gives the weights and thresholds the same values updateConfig uses as fallbacks, so they
    // hold before any config is applied.
    mediaCrnRttWeight = 50;
    mediaCrnThroughputWeight = 50;
    mediaCrnTcpRttTp = 20;
    mediaCrnHttpRttTp = 100;
    mediaCrnThroughputTp = 202940.0;
  }

  /**
   * Returns a new HashSet of the array's non-empty entries; a null array gives an empty set,
   * duplicates collapse, and non-string entries are taken in their string form by optString.
   */
  public final Set<String> parseHostSet(JSONArray array) {
    Set<String> set = new HashSet<>();
    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        String item = array.optString(i);
        if (!TextUtils.isEmpty(item)) {
          set.add(item);
        }
      }
    }
    return set;
  }

  public final void updateConfig(JSONObject config) {
    this.configJson = config;
    this.enabled = configJson.optBoolean("NetMonitor.Enable", false);
    this.reportSimpleRate = configJson.optInt("NetMonitor.ReportSimpleRate", 0);
    this.defaultPingHost = configJson.optString("NetMonitor.DefaultPingHost", "longlink-ping.example");
    this.defaultHttpPingHost = configJson.optString("NetMonitor.DefaultHttpPingHost", "http-ping.example");
    this.pingCount = configJson.optInt("NetMonitor.PingCount", 2);
    this.minTpWinReqSize = configJson.optInt("NetMonitor.minCalTPWinReqSize", 2);
    this.minTpWinRevSize = configJson.optInt("NetMonitor.minCalTPWinRevSize", 8 * 1000);
    // The cast holds because parseHostSet builds a HashSet.
    this.ttfbDomainsOnly = (HashSet<String>) parseHostSet(configJson.optJSONArray("NetMonitor.ttfbDomainsOnly"));
    this.idempotentOnly = configJson.optBoolean("NetMonitor.idempotentOnly", true);
    this.httpRttEnable = configJson.optBoolean("NetMonitor.httpRttEnable", true);
    this.cacheTimeout = configJson.optInt("NetMonitor.cacheTimeout", 10000);

    this.enableV2 = configJson.optBoolean("NetMonitor.EnableV2", false);
    this.recomputeInterval = configJson.optInt("NetMonitor.recomputeInterval", 10000);
    this.recomputeCountMin = configJson.optInt("NetMonitor.recomputeCountMin", 5);
    this.recomputeTtfbCountMin = configJson.optInt("NetMonitor.recomputeTTFBCountMin", 5);
    this.percentile = configJson.optInt("NetMonitor.percentile", 0);
    this.requestResultValidTime = configJson.optInt("NetMonitor.requestResultValidTime", 5000);
    this.shortlinkOfflineCount = configJson.optInt("NetMonitor.shortlinkOfflineCount", 8);

    this.confHostList = (HashSet<String>) parseHostSet(configJson.optJSONArray("NetMonitor.confHostList"));
    this.imgHostList = (HashSet<String>) parseHostSet(configJson.optJSONArray("NetMonitor.imgHostList"));
    this.fileHostList = (HashSet<String>) parseHostSet(configJson.optJSONArray("NetMonitor.fileHostList"));
    this.apiHostBlackList = (HashSet<String>) parseHostSet(configJson.optJSONArray("NetMonitor.apiHostBlackList"));

    // quic rtt阈值配置
    String tcpRttQuicThreshold = configJson.optString("NetMonitor.tcpRttQuicThreshold");
    // Expects 'first|second': '300|600' sets the thresholds to 300 and 600. A value with fewer
    // than two parts changes neither, and each half is parsed on its own, so 'x|600' still updates
    // the second.
    if (!TextUtils.isEmpty(tcpRttQuicThreshold)) {
      String[] tcpRttQuicThresholdArr = tcpRttQuicThreshold.split("\\|");
      if (tcpRttQuicThresholdArr != null && tcpRttQuicThresholdArr.length >= 2) {
        try {
          if (!TextUtils.isEmpty(tcpRttQuicThresholdArr[0])) {
            tcpRttQuicThresholdFirst = Integer.parseInt(tcpRttQuicThresholdArr[0]);
          }
        } catch (Exception ignored) {
        }
        try {
          if (!TextUtils.isEmpty(tcpRttQuicThresholdArr[1])) {
            tcpRttQuicThresholdSecond = Integer.parseInt(tcpRttQuicThresholdArr[1]);
          }
        } catch (Exception ignored) {
        }
      }
    }

    // ttfb阈值配置
    String ttfbQuicThreshold = configJson.optString("NetMonitor.ttfbQuicThreshold");
    if (!TextUtils.isEmpty(ttfbQuicThreshold)) {
      String[] ttfbQuicThresholdArr = ttfbQuicThreshold.split("\\|");
      if (ttfbQuicThresholdArr != null && ttfbQuicThresholdArr.length >= 2) {
        try {
          if (!TextUtils.isEmpty(ttfbQuicThresholdArr[0])) {
            int val = Integer.parseInt(ttfbQuicThresholdArr[0]);
          }
        } catch (Exception ignored) {
        }
        try {
          if (!TextUtils.isEmpty(ttfbQuicThresholdArr[1])) {
            int val = Integer.parseInt(ttfbQuicThresholdArr[1]);
          }
        } catch (Exception ignored) {
        }
      }
    }

    // Media settings are read only while media is enabled; when it is off, the fields keep their
    // earlier values.
    mediaEnabled = configJson.optBoolean("NetMonitor.MediaEnable", false);
    if (mediaEnabled) {
      List<Integer> mediaTcpRttTpList =
          parseIntList(configJson.optString("NetMonitor.MediaTcpRttTpList", null));
      // A list is taken only with at least four parsed numbers, so '30|60|90' leaves the previous
      // list in place.
      if (mediaTcpRttTpList != null && mediaTcpRttTpList.size() >= 4) {
        this.mediaTcpRttTpList = mediaTcpRttTpList;
      }
      this.mediaCrnRttWeight = configJson.optDouble("NetMonitor.MediaCrnRttWeight", 50);
      this.mediaCrnThroughputWeight = configJson.optDouble("NetMonitor.MediaCrnThroughputWeight", 50);
      this.mediaCrnTcpRttTp = configJson.optDouble("NetMonitor.MediaCrnTcpRttTp", 20);
      this.mediaCrnHttpRttTp = configJson.optDouble("NetMonitor.MediaCrnHttpRttTp", 100);
      this.mediaCrnThroughputTp =
          configJson.optDouble("NetMonitor.MediaCrnThroughputTp", 202940.0);
      List<Integer> mediaCrnScoreThresholdList =
          parseIntList(configJson.optString("NetMonitor.MediaCrnScoreThresholdList", null));
      if (mediaCrnScoreThresholdList != null && mediaCrnScoreThresholdList.size() >= 4) {
        this.mediaCrnScoreThresholdList = mediaCrnScoreThresholdList;
      }
    }
  }

  /**
   * Splits on '|' and keeps each piece that parses as an int, dropping the rest: '40|x|70|100|140'
   * gives [40, 70, 100, 140]. Returns null for a null or empty string and for one made only of
   * separators such as '||', whose split is empty.
   */
  public final List<Integer> parseIntList(String str){
    if (TextUtils.isEmpty(str)) {
      return null;
    }
    List<Integer> result = new ArrayList<>();
    String[] arr = str.split("\\|");
    if (arr == null || arr.length == 0) {
      return null;
    }
    for (String s : arr) {
      try {
        result.add(Integer.parseInt(s));
      } catch (Throwable ignore) {
      }
    }
    return result;
  }
}
