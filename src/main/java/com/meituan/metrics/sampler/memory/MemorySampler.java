/*
 * Reads process memory at most once per second and passes the same numbers to up to three kinds of
 * MemoryModel. These are a per-page activeSampler, created in onPageStart and handed to
 * ReportCache in onPageEnd, an optional process-wide ProcessMemoryModel created in the
 * constructor, and the models in sessionSamplers. sample takes Java heap use from Runtime and the
 * PSS breakdown from ActivityManager, and uses -1 for any value it cannot read. The three kinds
 * share lastSampleTime, so one throttle covers them all.
 */
package com.meituan.metrics.sampler.memory;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.meituan.android.common.metricx.helpers.UserActionTracker;
import com.meituan.crashreporter.util.MemoryUtils;
import com.meituan.metrics.cache.ReportCache;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.config.PageSwitchConfig;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.lifecycle.ForegroundTracker;
import com.meituan.metrics.sampler.Sampler;
import com.meituan.metrics.util.MetricsUtils;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.common.utils.NumberUtils;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MemorySampler implements Sampler {
  public ConcurrentHashMap<String, MemoryModel> sessionSamplers = new ConcurrentHashMap<>();
  public MemoryModel activeSampler;
  public ProcessMemoryModel processSampler;
  public long lastSampleTime;
  /**
   * Runtime maxMemory in bytes, shifted right by 10, gives KiB; for example, 268,435,456 bytes
   * gives 262,144.
   */
  public int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() >> 10);

  public MemorySampler(boolean isProcessRecord) {
    if (isProcessRecord && processSampler == null) {
      processSampler = new ProcessMemoryModel(maxMemoryKb);
      processSampler.processName = ProcessUtils.getCurrentProcessName();
      processSampler.sessionId = ForegroundTracker.getInstance().sessionId;
    }
  }

  @Override
  public final void onPageStart(Activity activity) {
    LinkedList<String> pageHistory = UserActionTracker.memoryHistory;
    String pageKey = MetricsUtils.getPageName(activity, UserActionTracker.InstanceHolder.INSTANCE.currentPage);
    MetricsRemoteConfigV2 v2 = MetricsConfigManager.getInstance().remoteConfig;
    boolean memoryEnable = v2 != null && v2.isMemoryEnable(pageKey);
    PageSwitchConfig pageConfigStore = PageSwitchConfig.getInstance();
    // A page is reported only when it has no entry in pageConfigs, defaultEnabled is true, and the
    // remote config enables memory for it; a page listed in pageConfigs is never reported here.
    boolean isReport = (pageConfigStore.pageConfigs.get(pageKey) == null ? pageConfigStore.defaultEnabled : false) && memoryEnable;

    if (!isReport) {
      activeSampler = null;
    } else {
      // Read again in case the field initializer produced a value that is not positive.
      if (maxMemoryKb <= 0) {
        maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() >> 10);
      }
      activeSampler = new MemoryModel(pageKey, maxMemoryKb);
      activeSampler.mode = 2;
      activeSampler.sessionId = ForegroundTracker.getInstance().sessionId;
      activeSampler.activityCount = ForegroundTracker.getInstance().activityCount;
    }
  }

  /**
   * The one-second throttle can skip this final sample; the model is then reported with the
   * readings it already holds.
   */
  @Override
  public final void onPageEnd(Activity activity) {
    if (activeSampler != null) {
      sample();

      Map<String, Object> tags = MetricsUtils.getExtraParams(activity, null, "memory");
      activeSampler.tags = tags;

      ReportCache.getInstance().recordReport(activeSampler);

      activeSampler = null;
      // Reset so that the next page's first sample is not throttled by this page's readings.
      lastSampleTime = 0;
    }
  }

  @Override
  public final void sample() {
    try {
      // With nothing to feed, no system call is made.
      if (activeSampler == null && processSampler == null && sessionSamplers.size() <= 0) {
        /** decide whether sample needed **/
        return;
      }

      long currentElapsedTime = TimeUtil.elapsedTimeMillis();
      if (currentElapsedTime - lastSampleTime < 1000L) {
        return;
      }

      // Skips the first two seconds after process start.
      long startTimeElapsed = TimeUtil.processStartElapsedTimeMillis();
      if (currentElapsedTime - startTimeElapsed < 2000) {
        //启动过程暂不采集
        return;
      }

      // Set before the readings are taken, so a failed read still holds off the next attempt for
      // one second.
      lastSampleTime = currentElapsedTime;

      // sample memory info
      int totalPssKb;
      int dalvikPrivateKb;
      int nativePrivateKb;
      int codePssKb;
      int graphicsKb;
      int stackKb;
      int otherPrivateKb;
      int totalRss;
      {
        // get jvm info first
        int totalJvmKb = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) >> 10);

        totalPssKb = -1;
        dalvikPrivateKb = -1;
        nativePrivateKb = -1;
        codePssKb = -1;
        graphicsKb = -1;
        stackKb = -1;
        otherPrivateKb = -1;
        totalRss = -1;
        Context context = MetricsManager.getInstance().context;
        if (context != null) {
          ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
          if (am != null) {
            Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            if (memInfo != null && memInfo.length > 0 && memInfo[0] != null) {
              Debug.MemoryInfo memInfo0 = memInfo[0];

              // Each stat string is parsed as an int, and -1 is kept when the stat is missing or
              // unparsable; RSS comes from MemoryUtils instead.
              totalPssKb = NumberUtils.parseIntOrDefault(memInfo0.getMemoryStat("summary.total-pss"), -1);
              dalvikPrivateKb = NumberUtils.parseIntOrDefault(memInfo0.getMemoryStat("summary.java-heap"), -1);
              nativePrivateKb = NumberUtils.parseIntOrDefault(memInfo0.getMemoryStat("summary.native-heap"), -1);
              codePssKb = NumberUtils.parseIntOrDefault(memInfo0.getMemoryStat("summary.code"), -1);
              stackKb = NumberUtils.parseIntOrDefault(memInfo0.getMemoryStat("summary.stack"), -1);
              graphicsKb = NumberUtils.parseIntOrDefault(memInfo0.getMemoryStat("summary.graphics"), -1);
              otherPrivateKb = NumberUtils.parseIntOrDefault(memInfo0.getMemoryStat("summary.private-other"), -1);
              totalRss = MemoryUtils.getProcessMemoryKb();
            }
          }
        }

        // Every model receives the same readings in the same argument order.
        if (activeSampler != null) {
          activeSampler.record(totalPssKb, dalvikPrivateKb, nativePrivateKb, codePssKb, stackKb, graphicsKb, totalJvmKb, totalRss, otherPrivateKb);
        }

        if (processSampler != null) {
          processSampler.record(totalPssKb, dalvikPrivateKb, nativePrivateKb, codePssKb, stackKb, graphicsKb, totalJvmKb, totalRss, otherPrivateKb);
        }

        if (sessionSamplers.size() > 0) {
          for (MemoryModel sessionSampler : sessionSamplers.values()) {
            sessionSampler.record(totalPssKb, dalvikPrivateKb, nativePrivateKb, codePssKb, stackKb, graphicsKb, totalJvmKb, totalRss, otherPrivateKb);
          }
        }
      }
    } catch (Exception ignore) {
    }
  }

  /**
   * Returns the heap limit in KiB, not a sampled value.
   */
  @Override
  public final double getValue() {
    return maxMemoryKb;
  }
}
