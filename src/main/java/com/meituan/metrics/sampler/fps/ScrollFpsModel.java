/*
 * Tracks frame timing for one scroll session. countFrame adds each frame's wall time and the
 * expected frame interval to the session totals. On pages enabled in MetricsConfigManager, it also
 * adds them to a per-module BizScrollStat keyed by bizModuleName. getMetricsMap combines these
 * totals with the inherited FPS fields, the optional per-stage histograms of the nested
 * FrameMetricsAggregator, and the page name and tags from the activity or its top page;
 * writeMetrics emits scrollHitchRatio as one event. Two static flags, updated by a config
 * listener, gate the aggregator and the top-page lookup, and reset clears the session for reuse.
 */
package com.meituan.metrics.sampler.fps;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.meituan.android.common.metricx.config.MetricXConfigBean;
import com.meituan.android.common.metricx.config.MetricXConfigManager;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.Keyed;
import com.meituan.metrics.Named;
import com.meituan.metrics.Taggable;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.lifecycle.ForegroundTracker;
import com.meituan.metrics.util.MetricEventJson;
import com.meituan.metrics.util.MetricsUtils;
import com.sankuai.android.jarvis.Jarvis;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScrollFpsModel extends FpsSample {
  /**
   * Read only in the constructor, so a config change affects only models created afterwards.
   */
  public static boolean frameMetricsAggregatorEnable;
  /**
   * When set, getMetricsMap asks ForegroundTracker for the activity's top page and uses it for the
   * name and the tags.
   */
  public static boolean crossEnable;

  /**
   * Per-module totals of measured wall time and expected frame time, summed in countFrame and
   * serialized in getMetricsMap.
   */
  public static final class BizScrollStat {
    public long wallTime;
    public long normalFrameTime;
    public double hitchRatio;

    public BizScrollStat(long wt, long nt) {
      wallTime = wt;
      normalFrameTime = nt;
    }
  }

  /**
   * Raw map keyed by module name; the values are BizScrollStat and are cast back when read.
   */
  public ConcurrentHashMap bizStats = new ConcurrentHashMap<>();
  public long scrollWallTime;
  public long scrollNormalFrameTime;
  public int scrollFrameCount;
  public String bizModuleName;
  /**
   * Weak, so the model does not keep the activity alive; once it is collected, getMetricsMap
   * leaves out the page name and tags.
   */
  public WeakReference<Activity> activityRef;
  public FrameMetricsAggregator frameMetricsAggregator;

  /**
   * Emptied by ScrollResetTask, which then lowers clearPending.
   */
  public ConcurrentHashMap<Long, Long> frameStartTimes = new ConcurrentHashMap<>();
  /**
   * Each model creates its own single-thread scheduled executor.
   */
  public ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("WebScrollModel");
  public volatile boolean clearPending;
  public boolean pendingFlag;
  public long startTimeNanos;

  public ScrollFpsModel(String pageName, int pageId, Activity activity) {
    super("scroll-N", pageName, pageId);
    activityRef = new WeakReference<>(activity);
    if (frameMetricsAggregatorEnable) {
      // bit mask of the enabled stages
      frameMetricsAggregator = new FrameMetricsAggregator(391);
    }
  }

  static {
    MetricXConfigManager.getInstance().register(new MetricXConfigManager.ConfigListener() {
      @Override
      public final void onConfigChanged(@NonNull MetricXConfigBean metricXConfigBean) {
        ScrollFpsModel.frameMetricsAggregatorEnable = metricXConfigBean.frameMetricsAggregatorEnable;
        ScrollFpsModel.crossEnable = metricXConfigBean.crossEnable;
      }
    });
  }

  @Override
  public final void writeMetrics(JSONObject rootObject) throws JSONException {
    JSONArray metrics = new JSONArray();
    JSONObject tags = new JSONObject();
    tags.put("pageName", pageName);

    metrics.put(MetricEventJson.buildEvent(
        getMetricName(), numberFormat.format(scrollHitchRatio), tags, timestamp));
    rootObject.put("metrics", metrics);
  }

  /**
   * Session totals grow on every call, even on disabled pages; only the per-module map is gated.
   * With frameIntervalNs 16,666,666 and fc 33,333,332, wall time grows twice as fast as normal
   * frame time. A null or empty module name is grouped under "biz_unknown".
   */
  @Override
  public final void countFrame(long fc) {
    scrollNormalFrameTime += frameIntervalNs;
    scrollWallTime += fc;
    scrollFrameCount++;

    if (!MetricsConfigManager.getInstance().isPageEnabled(pageName)) {
      return;
    }
    String module;
    if (TextUtils.isEmpty(bizModuleName)) {
      module = "biz_unknown";
    } else {
      module = bizModuleName;
    }
    // A module's first frame seeds its stat with this frame's values; later frames add to it.
    if (bizStats.containsKey(module)) {
      BizScrollStat bizStat = (BizScrollStat) bizStats.get(module);
      bizStat.wallTime += fc;
      bizStat.normalFrameTime += frameIntervalNs;
    } else {
      bizStats.put(module, new BizScrollStat(fc, frameIntervalNs));
    }
  }

  /**
   * Starts from the superclass map, so keys put here replace same-named ones; activity tags merged
   * later can replace these in turn.
   */
  @Override
  public final Map<String, Object> getMetricsMap() {
    Map<String, Object> details = super.getMetricsMap();
    details.put("slowTimeRatio", frameDurationSum);
    details.put("scrollHitchRatio", scrollHitchRatio);
    details.put("criticalSlowTimeRatio", frameDurationMax);
    details.put("scrollWallTime", scrollWallTime);
    details.put("scrollNormalFrameTime", scrollNormalFrameTime);
    details.put("frameCountNew", scrollFrameCount);
    details.put("normalFrameCostNanos", frameIntervalNs);
    // Histograms are reported only when frames were counted and an aggregator exists, which
    // requires frameMetricsAggregatorEnable at construction.
    if (frameCount > 0 && frameMetricsAggregator != null && frameMetricsAggregator.buckets != null && frameMetricsAggregator.buckets.length > 0) {
      HashMap<String, SparseIntArray> map = new HashMap<>();

      for (int i = 0; i < frameMetricsAggregator.buckets.length; i++) {
        // Indexes 0 to 7 get stage names. Index 8 falls to default and is not reported, and a null
        // histogram is stored as null.
        switch (i) {
          case 0:
            map.put("total", frameMetricsAggregator.buckets[i]);
            break;
          case 1:
            map.put("input", frameMetricsAggregator.buckets[i]);
            break;
          case 2:
            map.put("layout_measure", frameMetricsAggregator.buckets[i]);
            break;
          case 3:
            map.put("draw", frameMetricsAggregator.buckets[i]);
            break;
          case 4:
            map.put("sync", frameMetricsAggregator.buckets[i]);
            break;
          case 5:
            map.put("command", frameMetricsAggregator.buckets[i]);
            break;
          case 6:
            map.put("swap", frameMetricsAggregator.buckets[i]);
            break;
          case 7:
            map.put("delay", frameMetricsAggregator.buckets[i]);
            break;
          default:
            break;
        }
      }
      // Stored as the HashMap's toString text, not as nested JSON.
      details.put("frameMetricsAggregator", map.toString());
    }


    // Reads lastFrameStamp as nanoseconds, converts it to seconds, counts 1/60-second frames and
    // subtracts one, with a floor of 0. For example, 50,000,000 ns gives 0.05 / 0.01667 = 3, minus
    // 1 = 2; anything up to one frame gives 0.
    details.put("longestJankTime", Math.max(
        (double) lastFrameStamp / 1_000_000_000.0 / 0.016666666666666666 - 1, 0));
    // A minFps of -1.0 or lower counts as unset, so the average stands in for it.
    if (java.lang.Double.compare(minFps, -1.0) > 0) {
      details.put("minFPS", minFps);
    } else {
      details.put("minFPS", avgFps);
    }
    details.put("fps", avgFps);

    String pageName = null;
    Activity activity = activityRef == null ? null : activityRef.get();
    if (activity != null) {
      // With crossEnable, a top page implementing Named supplies the name. The exception is an
      // activity keyed "mrn" with no top page: the name stays null and fragmentName is omitted.
      if (crossEnable) {
        Object topPage = ForegroundTracker.getInstance().getTopPage(activity);
        if (activity instanceof Keyed && TextUtils.equals(((Keyed) activity).getKey(), "mrn") && topPage == null) {
          // MRN 容器内且取不到顶层页面时不设置 fragmentName
          pageName = null;
        } else if (topPage != null && topPage instanceof Named) {
          pageName = (((Named) topPage).getName());
        } else {
          pageName = MetricsUtils.getPageName(activity);
        }
      } else {
        pageName = MetricsUtils.getPageName(activity);
      }

      Map<String, Object> tags;
      // The top page's tags are used only when it is Taggable and returns non-null tags; otherwise
      // the activity's own tags apply.
      if (crossEnable) {
        Object topPage = ForegroundTracker.getInstance().getTopPage(activity);
        if (topPage != null && topPage instanceof Taggable) {
          tags = ((Taggable) topPage).getTags();
          if (tags == null) {
            tags = MetricsUtils.getActivityTags(activity);
          }
        } else {
          tags = MetricsUtils.getActivityTags(activity);
        }
      } else {
        tags = MetricsUtils.getActivityTags(activity);
      }

      if (pageName != null) {
        details.put("fragmentName", pageName);
      }

      // Tags are merged flat into the details, so a tag key that matches an existing key replaces
      // it.
      if (tags != null && tags.size() > 0) {
        details.putAll(tags);
      }
    }

    // Checks the field pageName, not the local variable of the same name set above.
    if (MetricsConfigManager.getInstance().isPageEnabled(this.pageName)) {
      try {
        JSONObject biz = new JSONObject();
        Iterator it = bizStats.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry entry = (Map.Entry) it.next();
          String module = (String) entry.getKey();
          BizScrollStat stat = (BizScrollStat) entry.getValue();
          JSONObject bizStat = new JSONObject();
          bizStat.put("scrollWallTime", stat.wallTime);
          bizStat.put("scrollNormalFrameTime", stat.normalFrameTime);
          bizStat.put("scrollHitchRatio", stat.hitchRatio);
          biz.put(module, bizStat);
        }
        details.put("bizModuleScrollHitchRatio", biz);
      } catch (JSONException ex) {
        MetricsLog.errorThrowable("RCF_F", "append bizModuleScrollHitchRatio error", ex);
      }
    }

    MetricsLog.debug("RCF_F", "getDetails: " + details);

    return details;
  }

  /**
   * Leaves frameStartTimes, clearPending and the aggregator histograms untouched, so they carry
   * over across resets.
   */
  @Override
  public final void reset() {
    super.reset();
    scrollNormalFrameTime = 0L;
    scrollWallTime = 0L;
    scrollFrameCount = 0;
    bizModuleName = null;
    bizStats.clear();
  }

  @Override
  public final String getMetricName() {
    return "mobile.fps.scroll.avg.v2.n";
  }

  @Override
  public final double getValue() {
    return scrollHitchRatio;
  }

  /**
   * A negative hitch ratio marks the sample as not reportable.
   */
  public final boolean isValid() {
    return scrollHitchRatio >= 0.d;
  }

  /**
   * Holds one SparseIntArray histogram per stage index 0 to 8, created only for the indexes whose
   * bit is set in flags; the no-argument form sets only bit 0. Histogram keys are durations in 10
   * ms steps, and the values are counts.
   */
  @RequiresApi(api = 24)
  public static final class FrameMetricsAggregator {
    public SparseIntArray[] buckets = new SparseIntArray[9];

    public int flags;

    public FrameMetricsAggregator() {
      this(1);
    }

    public FrameMetricsAggregator(int aggregated) {
      flags = aggregated;
      for (int i = 0; i <= 8; i++) {
        if (buckets[i] == null && (flags & (1 << i)) != 0) {
          buckets[i] = new SparseIntArray();
        }
      }
    }

    /**
     * A null histogram, whose stage bit was off, is ignored. Durations are capped at one second,
     * truncated to 10 ms steps and keyed in milliseconds: 25,000,000 ns gives 2 * 10 = 20, and 3 s
     * gives 1000. Negative durations are dropped.
     */
    public final void recordBucket(SparseIntArray buckets, long srcDuration) {
      if (buckets == null) {
        return;
      }

      // Fast duration-to-index: 1 bucket per 10ms up to 1000ms
      long duration = srcDuration > 1000000000L ? 1000000000L : srcDuration;
      int index = (int) ((duration / 10000000L) * 10);
      if (duration >= 0 && index >= 0) {
        buckets.put(index, buckets.get(index) + 1);
      }
    }
  }
}
