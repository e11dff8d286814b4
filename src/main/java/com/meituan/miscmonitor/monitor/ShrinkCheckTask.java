/*
 * Runs one periodic check of the process's virtual memory against a 32-bit address space and
 * shrinks a native region through Patrons when usage is high. Each run reads the JSON config, may
 * leave strict mode, and then takes one of three paths: stop watching, shrink and enter strict
 * mode, or only log. It reads and updates Patrons' shared regionSpaceSize, strictCheckCount and
 * schedule.
 */
package com.meituan.miscmonitor.monitor;

import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.crashreporter.util.MemoryUtils;
import com.meituan.metrics.JsonSupplier;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class ShrinkCheckTask implements Runnable {

    @Override
    public void run() {
        final JsonSupplier jsonSupplier = Patrons.getInstance().configProvider;
        if (jsonSupplier == null) {
            MetricsLog.error("Metrics.Patron", "callback is null, return!");
            return;
        }
        final JSONObject jsonObject = jsonSupplier.getJson();
        if (jsonObject == null) {
            MetricsLog.error("Metrics.Patron", "callback config is null, return!");
            return;
        }
        final AtomicInteger strictCheckCount = Patrons.strictCheckCount;
        // strict模式下检查超过5次后退出strict模式, 恢复正常检查周期
        if (strictCheckCount.get() != 0 && strictCheckCount.addAndGet(1) > 5) {
            strictCheckCount.set(0);
            MetricsLog.info("Metrics.Patron", "exit strict mode after check 5 times");
            Patrons.getInstance().scheduleCheck(jsonObject.optInt("period_of_check", 30));
        }
        final long currentVss = MemoryUtils.getProcessMemoryKb() * 1024L;
        // vss占32位地址空间(4GB)的比例
        final float ratio = currentVss / 4.2949673E9f;

        // 分析缩容步长
        final int shrinkStep = jsonObject.optInt("shrink_step", 125);
        final int shrinkLowLimit = jsonObject.optInt("lower_limit", 384);

        // 一旦缩容下限大于heap的size，就停止后续检查
        if (Patrons.regionSpaceSize - shrinkStep < shrinkLowLimit) {
            MetricsLog.info("Metrics.Patron", "vss has no space to resize, stop watching. current space = " + Patrons.regionSpaceSize);
            Patrons.stop(Patrons.getInstance());
        } else if (ratio > jsonObject.optDouble("period_of_shrink", 0.76d)) {
            // 虚拟空间占用率超过阈值
            MetricsLog.debug("Metrics.Patron", "vss has over the period, current vss = " + (currentVss / (1024 * 1024)) + " mb, period = " + ratio);
            // 重新设置并检查是否重新设置成功
            Patrons.regionSpaceSize -= shrinkStep;
            if (Patrons.shrinkRegionSpace((int) Patrons.regionSpaceSize)) {
                final long newVss = MemoryUtils.getProcessMemoryKb() * 1024L;
                if (jsonObject.optBoolean("debuggable", true)) {
                    MetricsLog.debug("Metrics.Patron", "resize success, step = " + shrinkStep + "mb, current vss = " + (newVss / (1024 * 1024)) + "mb");
                }

                MetricsLog.info("Metrics.Patron", "enter strict mode after resize");
                // strict模式：以一半的检查周期重新调度
                strictCheckCount.set(1);
                final int temp = jsonObject.optInt("period_of_check", 30);
                // Integer division halves the period: 30 becomes 15 seconds, and 31 also becomes
                // 15.
                Patrons.getInstance().scheduleCheck(temp / 2);
            } else {
                MetricsLog.info("Metrics.Patron", "vss resize failed, stop watching.");
                Patrons.stop(Patrons.getInstance());
            }
        } else {
            // vss占用率正常, 检查heap大小
            final long currentSize = Patrons.getCurrentRegionSpaceSize();
            final long offset = 1024 * 1024L;
            // The current size is in bytes and is divided by 1 MiB before being compared with
            // lower_limit.
            if (currentSize / offset < shrinkLowLimit) {
                // 如果缩容到最低限制程度, 就停止检查
                MetricsLog.info("Metrics.Patron", "current region space size < " + shrinkLowLimit + ", now stop");
                Patrons.stop(Patrons.getInstance());
            } else {
                // heap依旧是OK的
                if (jsonObject.optBoolean("debuggable", true)) {
                    MetricsLog.debug("Metrics.Patron", "[" + strictCheckCount.get()
                            + "] every thing is OK, vss = " + (currentVss / offset)
                            + " mb, current period = " + ratio + ", heap = "
                            + Patrons.getCurrentRegionSpaceSize() / offset + " mb");
                }
            }
        }
    }
}
