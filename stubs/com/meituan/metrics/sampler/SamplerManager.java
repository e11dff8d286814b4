package com.meituan.metrics.sampler;

import android.app.Activity;

import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.metrics.lifecycle.ActivityLifecycleListener;
import com.meituan.metrics.lifecycle.ForegroundTracker;
import com.meituan.metrics.sampler.cpu.CpuSampler;
import com.meituan.metrics.sampler.fps.FpsSampler;
import com.meituan.metrics.sampler.memory.MemorySampler;

import java.lang.ref.WeakReference;
import java.util.Stack;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the metrics SDK's sampler manager: the page stack of each activity, keyed by its
 * hashCode, the master samplers, and the CPU, memory and FPS samplers the remote config turns on,
 * ticked by its handler while the app is in foreground and told of each page shown.
 */
public final class SamplerManager implements ActivityLifecycleListener, AppBus.ForegroundListener,
        AppBus.BackgroundListener {
    public final ConcurrentHashMap<Integer, Stack<Object>> pageStacks = new ConcurrentHashMap<>();
    public final Object lock = new Object();
    /** The monitors that sample alongside the page samplers. */
    public final CopyOnWriteArrayList<Object> masterSamplers = new CopyOnWriteArrayList<>();
    public SampleHandler handler;
    public ConcurrentLinkedQueue<Sampler> samplers;
    public FpsSampler fpsSampler;
    public MemorySampler memorySampler;
    public CpuSampler cpuSampler;
    /** Per-process memory and CPU sampling; the remote config must allow them for this process too. */
    public boolean processMemoryEnable = true;
    public boolean processCpuEnable = true;
    public volatile boolean processMonitorStarted;
    public volatile boolean foreground = true;

    /** Starts the page of the activity now shown, if any. */
    public void startSamplers() {
        WeakReference<Activity> ref = ForegroundTracker.getInstance().activityRef;
        Activity activity = ref == null ? null : ref.get();
        if (activity != null) {
            onActivityResumed(activity);
        }
    }

    public void startProcessMonitor() {
        processMonitorStarted = true;
    }

    public void sampleAll() {
        ConcurrentLinkedQueue<Sampler> list = samplers;
        if (list == null) {
            return;
        }
        for (Sampler sampler : list) {
            sampler.sample();
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ConcurrentLinkedQueue<Sampler> list = samplers;
        if (list == null) {
            return;
        }
        for (Sampler sampler : list) {
            sampler.onPageStart(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ConcurrentLinkedQueue<Sampler> list = samplers;
        if (list == null) {
            return;
        }
        for (Sampler sampler : list) {
            sampler.onPageEnd(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onForeground() {
        foreground = true;
        SampleHandler h = handler;
        if (h != null && samplers != null && !samplers.isEmpty()) {
            h.removeMessages(SampleHandler.MSG_SAMPLE);
            h.sendEmptyMessage(SampleHandler.MSG_SAMPLE);
        }
    }

    @Override
    public void onBackground() {
        foreground = false;
        SampleHandler h = handler;
        if (h != null) {
            h.removeMessages(SampleHandler.MSG_SAMPLE);
        }
    }

    public static final class Holder {
        public static final SamplerManager INSTANCE = new SamplerManager();

        private Holder() {
        }
    }
}
