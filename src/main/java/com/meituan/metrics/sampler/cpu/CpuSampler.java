/*
 * Reads process CPU usage on each sample() call and feeds that one reading to up to three sinks: a
 * per-process sample created at construction when enabled, the current page's sample, and every
 * entry in pageSamples. onPageStart uses the remote config and the page-switch config to decide
 * whether the new page gets a sample. onPageEnd hands that sample to ReportCache and then clears
 * it. A negative reading or a FileNotFoundException sets stopped, which ends sampling for the rest
 * of this instance's life.
 */
package com.meituan.metrics.sampler.cpu;

import android.app.Activity;

import com.meituan.android.common.metricx.helpers.UserActionTracker;
import com.meituan.crashreporter.crash.CrashReporter;
import com.meituan.metrics.cache.ReportCache;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.config.PageSwitchConfig;
import com.meituan.metrics.lifecycle.ForegroundTracker;
import com.meituan.metrics.sampler.Sampler;
import com.meituan.metrics.util.MetricsUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.io.FileNotFoundException;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

public final class CpuSampler implements Sampler {
    public ProcessCpuSample processSample;

    public CpuSample pageSample;

    public ConcurrentHashMap<String, CpuSample> pageSamples = new ConcurrentHashMap<>();

    public CpuReader cpuReader = new CpuReader();

    // 记录 cpu 采集发生异常，防止每次都发生异常
    public boolean stopped = false;

    /**
     * Holds the most recent accepted reading and is returned by getValue; negative readings never
     * reach it.
     */
    public double lastCpu;

    public CpuSampler(boolean enable) {
        if (enable && processSample == null) {
            // 进程 CPU 监控，整个进程采集，只有一条数据
            this.processSample = new ProcessCpuSample(ProcessUtils.getCurrentProcessName());
            this.processSample.traceId = ForegroundTracker.getInstance().sessionId;
        }
    }

    @Override
    public final void sample() {
        if (stopped || cpuReader == null) {
            return;
        }
        // Skips the read when no sample would receive it.
        if (pageSample == null && processSample == null && pageSamples.size() == 0) {
            return;
        }
        try {
            double value = cpuReader.read();
            // A negative value counts as unreadable CPU data: sampling stops for good and the
            // value is not recorded.
            if (value < 0) {
                stopped = true;
                return;
            }
            lastCpu = value;
            if (pageSample != null) {
                pageSample.addSample(value);
            }
            if (processSample != null) {
                processSample.addSample(lastCpu);
            }
            if (pageSamples.size() > 0) {
                for (CpuSample cpuSample : pageSamples.values()) {
                    cpuSample.addSample(lastCpu);
                }
            }
        } catch (Throwable throwable) {
            // Any other throwable is reported but leaves sampling running, so the next call tries
            // again.
            if (throwable instanceof FileNotFoundException) {
                stopped = true;
            }
            CrashReporter.getInstance().reportException(throwable, "metrics_cpu_sampler");
        }
    }

    @Override
    public final void onPageEnd(Activity activity) {
        if (pageSample != null && cpuReader != null) {
            pageSample.extras = MetricsUtils.getExtraParams(activity, null, "cpu");
            // extras are attached before the sample is recorded. The field is then cleared so
            // later readings no longer go to the reported sample.
            ReportCache.getInstance().recordReport(pageSample);
            pageSample = null;
        }
    }

    @Override
    public final void onPageStart(Activity activity) {
        LinkedList<String> pageHistory = UserActionTracker.memoryHistory;
        String pageName = MetricsUtils.getPageName(activity, UserActionTracker.InstanceHolder.INSTANCE.currentPage);

        boolean sampleCpu = false;
        MetricsRemoteConfigV2 remoteConfigV2 = MetricsConfigManager.getInstance().remoteConfig;
        // The page is sampled only when both the remote per-page CPU switch and the page-switch
        // setting allow it.
        if (remoteConfigV2 != null && remoteConfigV2.isCpuEnable(pageName)) {
            sampleCpu = true;
        }
        // 页面未单独配置时使用默认开关
        PageSwitchConfig pageSwitchConfig = PageSwitchConfig.getInstance();
        boolean pageEnable = pageSwitchConfig.pageConfigs.get(pageName) == null ? pageSwitchConfig.defaultEnabled : false;
        if (pageEnable && sampleCpu) {
            // A page sample that has not yet gone through onPageEnd is replaced here without being
            // recorded.
            pageSample = new CpuSample(pageName);
            pageSample.priority = 2;
            pageSample.traceId = ForegroundTracker.getInstance().sessionId;
            pageSample.status = ForegroundTracker.getInstance().activityCount;
        } else {
            // While the page is not sampled, getValue reports 0 until the next reading.
            lastCpu = 0;
            pageSample = null;
        }
    }

    @Override
    public final double getValue() {
        return lastCpu;
    }
}
