/*
 * Holds frame-rate statistics for one measurement of type page, scroll or custom, and writes
 * average and minimum FPS as metric events named by that type. The constructor sets a
 * config-derived priority and derives the per-frame interval from the refresh rate. countFrame and
 * recordFrame are then fed frame by frame, accumulating the frame count, scroll time, jank time
 * and a per-second minimum FPS. avgFps is not computed here; getValue and writeMetrics only clamp
 * it to the refresh rate. reset clears the counters and timing anchors but keeps avgFps and
 * minFps.
 */
package com.meituan.metrics.sampler.fps;

import android.text.TextUtils;

import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.sampler.Sample;
import com.meituan.metrics.util.MetricEventJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FpsSample extends Sample {

    public int refreshRate;

    public final String pageName;

    public double avgFps;

    /**
     * Sentinel value: hasValue stays false until recordFrame closes at least one one-second window
     * and lowers this value.
     */
    public double minFps = Integer.MAX_VALUE;


    public final String sampleType;

    public int frameCount;

    public int eventCount;

    public long sampleStart;

    /**
     * Stays -1 unless set elsewhere; getMetricsMap includes it only for scroll samples.
     */
    public double scrollHitchRatio = -1;

    public volatile boolean scrolling;

    public long frameStartTime;
    public long frameEndTime;
    public long lastEventTime;
    public float frameIntervalMs;
    public long frameIntervalNs;

    public int lastFrameIndex;
    public long lastFrameTime;

    public double expectedDuration;

    public long scrollDurationTotal;

    public double frameThresholdMs;

    public double jankTime;

    public double severeJankTime;

    public float frameDurationAvg;

    public double frameDurationSum;

    public double frameDurationMax;

    public long lastFrameStamp;


    public long startFrameTime;
    public long lastVsyncTime;
    /**
     * Window length in nanoseconds, 1 s at first; recordFrame extends it by 1 s after each
     * minimum-FPS update.
     */
    public long nextSampleThreshold = Math.round(1000000000f);
    public int frameCountMark;

    public int sampleMultiplier = 1;

    @Override
    public void writeMetrics(JSONObject jsonObject) throws JSONException {
        // Clamps the stored field itself; for example, 61.2 at 60 Hz becomes 60.
        if (avgFps > refreshRate && refreshRate > 0) {
            // 帧率超过刷新率时修正为刷新率
            avgFps = refreshRate;
        }

        JSONArray metrics = new JSONArray();
        JSONObject tags = new JSONObject();
        if (TextUtils.equals("page", sampleType)) {
            tags.put("pageName", pageName);
            JSONObject o = MetricEventJson.buildEvent("mobile.fps.page.avg.v2", numberFormat.format(avgFps), tags, timestamp);
            metrics.put(o);
            o = MetricEventJson.buildEvent("mobile.fps.page.min.v2", numberFormat.format(minFps), tags, timestamp);
            metrics.put(o);
        } else if (TextUtils.equals("scroll", sampleType)) {
            tags.put("pageName", pageName);
            JSONObject o = MetricEventJson.buildEvent("mobile.fps.scroll.avg.v2", numberFormat.format(avgFps), tags, timestamp);
            metrics.put(o);
            o = MetricEventJson.buildEvent("mobile.fps.scroll.min.v2", numberFormat.format(minFps), tags, timestamp);
            metrics.put(o);
        } else if (TextUtils.equals("custom", sampleType) && !TextUtils.isEmpty(pageName)) {
            tags.put("key", pageName);
            JSONObject o = MetricEventJson.buildEvent("mobile.fps.custom.avg.v2", numberFormat.format(avgFps), tags, timestamp);
            metrics.put(o);
            o = MetricEventJson.buildEvent("mobile.fps.custom.min.v2", numberFormat.format(minFps), tags, timestamp);
            metrics.put(o);
        }
        jsonObject.put("metrics", metrics);
    }

    @Override
    public String getMetricName() {
        if (TextUtils.equals("page", sampleType)) {
            return "mobile.fps.page.avg.v2";
        } else if (TextUtils.equals("scroll", sampleType)) {
            return "mobile.fps.scroll.avg.v2";
        } else if (TextUtils.equals("custom", sampleType) && !TextUtils.isEmpty(pageName)) {
            return "mobile.fps.custom.avg.v2";
        }
        return "default";
    }

    @Override
    public double getValue() {
        if (avgFps > refreshRate && refreshRate > 0) {
            avgFps = refreshRate;
        }
        return avgFps;
    }

    public FpsSample(String sampleType, String name, int refreshRate) {
        this.pageName = name;
        this.sampleType = sampleType;
        if (!TextUtils.isEmpty(sampleType) && !TextUtils.isEmpty(name)) {
            // 设置默认优先级
            switch (sampleType) {
                case "page":
                    // Priority is 2 when the matching config enables the name and -1 otherwise. It
                    // keeps the inherited default when the type or name is empty or the type is
                    // unknown.
                    priority = MetricsConfigManager.getInstance().isPageEnabled(name) ? 2 : -1;
                    break;
                case "scroll":
                    priority = MetricsConfigManager.getInstance().isScrollEnabled(name) ? 2 : -1;
                    break;
                case "custom":
                    MetricsRemoteConfigV2 remoteConfigV2 = MetricsConfigManager.getInstance().remoteConfig;
                    boolean sampleFpsCustom = remoteConfigV2 != null && remoteConfigV2.isFpsCustomEnable(pageName);
                    priority = sampleFpsCustom ? 2 : -1;
                    break;
                default:
                    break;
            }
        }

        this.refreshRate = refreshRate;
        // At 60 Hz, frameIntervalMs is 16.67 and frameIntervalNs is 16666666; the jank threshold
        // starts at one interval.
        this.frameIntervalMs = 1000f / (float) refreshRate;
        this.frameIntervalNs = (long) (1000000000f / (float) refreshRate);
        this.frameThresholdMs = frameIntervalMs;
    }

    public void countFrame(long duration) {
        // Only scroll samples accumulate expected and actual duration. For example, a 20 ms frame
        // at 60 Hz adds 16666666 ns to expectedDuration and its own duration to
        // scrollDurationTotal.
        if ("scroll".equals(sampleType)) {
            //滚动耗时
            expectedDuration += frameIntervalNs;
            scrollDurationTotal += duration;
        }
        frameCount++;
    }

    // 记录一帧：累计掉帧时间，并每秒更新最低帧率
    public final void recordFrame(long startFrameTime, long eventTime, long totalTime, int drawCount) {
        // 推算对齐 vsync 的帧结束时间
        long expectedTime = startFrameTime;
        // Steps forward from the frame start in whole vsync intervals until within 7812.5 ns of
        // the frame end. At 60 Hz, a 20 ms frame ends at start + 33.33 ms. The do-while always
        // adds one interval, and a zero interval stops after that single step.
        do {
            expectedTime += frameIntervalNs;
        } while (frameIntervalNs > 0 && (startFrameTime + totalTime - expectedTime) > 7812.5f);

        // 计算单帧耗时
        double singleFrameTimeMs;
        // A zero window start marks the first frame since construction or reset; that frame's own
        // duration counts, and it anchors the window.
        if (this.startFrameTime == 0) {
            // 首帧统计
            singleFrameTimeMs = totalTime / 1e6f;
            this.startFrameTime = startFrameTime;
        } else if (drawCount > 0 || startFrameTime - lastEventTime > 4.1666668E7f) { // 约 41.7ms
            // 按 UI 绘制次数统计
            singleFrameTimeMs = totalTime / 1e6f;
            // When drawCount is positive or the gap since the last event exceeds the threshold,
            // the span of the finished run is added to scrollDurationTotal and subtracted from
            // nextSampleThreshold before the window is re-anchored at this frame.
            scrollDurationTotal += frameEndTime - this.startFrameTime;
            nextSampleThreshold -= (frameEndTime - this.startFrameTime);
            this.startFrameTime = startFrameTime;
        } else {
            // 按 vsync 推算单帧耗时
            singleFrameTimeMs = (expectedTime - lastVsyncTime) / 1e6f;
        }


        // 掉帧时间累加
        double jankDiff = singleFrameTimeMs - frameThresholdMs;
        // Example at 60 Hz: a 70 ms frame against a 16.67 ms threshold adds 53.33 ms to jankTime
        // and, because that is over 41.67, to severeJankTime as well.
        if (singleFrameTimeMs > frameThresholdMs) {
            jankTime += jankDiff;
            // 严重掉帧
            if (jankDiff > 41.66666793823242) {
                severeJankTime += jankDiff;
            }
        }

        // 掉帧阈值遵从大于 60fps 的帧耗时
        if (singleFrameTimeMs > 16.0) {
            // A slow frame raises the next frame's threshold to its own duration. After that 70 ms
            // frame, a following 20 ms frame counts no jank, and the threshold becomes 20.
            this.frameThresholdMs = singleFrameTimeMs;
        } else {
            this.frameThresholdMs = frameIntervalMs;
        }

        lastEventTime = eventTime;
        lastVsyncTime = expectedTime;
        frameEndTime = startFrameTime + totalTime;


        // 每秒更新一次最低帧率
        if (frameEndTime - this.startFrameTime > nextSampleThreshold) {
            // frameCount comes from countFrame, so the frames counted since the last mark become a
            // minFps candidate; for example, 130 - 75 = 55.
            if ((frameCount - frameCountMark < minFps)) {
                minFps = frameCount - frameCountMark;
            }
            frameCountMark = frameCount;
            nextSampleThreshold += Math.round(1000000000f);
        }
    }

    @Override
    public final String getName2() {
        return pageName;
    }

    @Override
    public boolean hasValue() {
        // Requires a positive, non-NaN avgFps and at least one recorded minimum.
        return !Double.isNaN(avgFps) && avgFps > 0 && minFps != Integer.MAX_VALUE;
    }


    public Map<String, Object> getMetricsMap() {
        Map<String, Object> metricsmap = new HashMap<>();

        //总共采集到的帧数
        metricsmap.put("frameCount", frameCount);

        if ("scroll".equals(sampleType)) {
            //当前视图下的滚动耗时占比
            metricsmap.put("scrollHitchRatio", scrollHitchRatio);
        }

        //当前视图下的平均帧耗时
        metricsmap.put("frameDurationAvg", frameDurationAvg);

        return metricsmap;
    }

    /**
     * Leaves avgFps, minFps, expectedDuration and the frame-duration fields unchanged; the
     * threshold returns to one interval and the window to 1 s.
     */
    public void reset() {
        frameCount = 0;
        eventCount = 0;
        sampleStart = 0;
        frameThresholdMs = frameIntervalMs;
        jankTime = 0;
        severeJankTime = 0;
        lastFrameStamp = 0;
        scrollDurationTotal = 0;
        startFrameTime = 0;
        frameEndTime = 0;
        lastEventTime = 0;
        lastVsyncTime = 0;

        frameCountMark = 0;
        nextSampleThreshold = Math.round(1000000000f);
    }
}
