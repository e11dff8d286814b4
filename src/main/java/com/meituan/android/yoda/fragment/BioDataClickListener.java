/*
 * Handles a click in the dialog. It first reads the shared horn config to see whether monitoring
 * upload is on. If it is, it flushes the sensor probe collector and joins up to the last 100
 * accelerometer and gyroscope samples into a string of the form {"acc":[...],"gyr":[...]}. That
 * string is sent with the fragment's request code as a click event. Whatever the config says, it
 * then posts a ClickDelayTask for the same fragment and request code on the fragment's main
 * handler.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.yoda.horn.HornConfigManager;
import com.meituan.android.yoda.horn.YodaHornConfig;
import com.meituan.android.yoda.model.behavior.tool.SensorProbeCollector;
import com.meituan.android.yoda.monitor.log.YodaLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BioDataClickListener implements View.OnClickListener {

    /**
     * Supplies the request code, page info key and main handler that each click uses.
     */
    public final YodaKNBDialogFragment dialogFragment;

    public BioDataClickListener(final YodaKNBDialogFragment fragment) {
        this.dialogFragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Monitoring upload is enabled unless the horn config turns it off
        HornConfigManager hornConfigManager = HornConfigManager.getInstance();
        boolean monitorUploadEnable;
        // The config field is read while holding the manager's monitor; a null config leaves
        // upload at its default of true.
        synchronized (hornConfigManager) {
            YodaHornConfig hornConfig = hornConfigManager.config;
            monitorUploadEnable = true;
            if (hornConfig != null) {
                monitorUploadEnable = hornConfig.monitorUploadEnable;
            }
        }
        if (monitorUploadEnable) {
            SensorProbeCollector.getInstance().flush();

            // 新探针封闭腔采集规则 收集加速度和陀螺仪的最近100个点
            SensorProbeCollector collector = SensorProbeCollector.getInstance();
            YodaLog.warn("SensorProbeCollector", "getBioProbeSensorInfoWhenClosing");
            String bioInfo;
            // Only when both lists are empty is the reported bio info the empty string; if just
            // one is empty, its part prints as [].
            if (collector.accelerometerSamples.size() == 0 && collector.gyroscopeSamples.size() == 0) {
                bioInfo = "";
            } else {
                ArrayList accSamples = collector.accelerometerSamples;
                // Start index is size minus 100, clamped at 0: 250 samples keep indexes 150 to
                // 249, and 30 samples keep all 30. The sublist is a view, so the write below
                // changes the collector's stored sample.
                List accList = accSamples.subList(accSamples.size() - 100 >= 0
                        ? collector.accelerometerSamples.size() - 100 : 0, collector.accelerometerSamples.size());
                if (accList != null && accList.size() > 0) {
                    ((SensorProbeCollector.SensorSample) accList.get(0)).startTimestamp =
                            ((SensorProbeCollector.SensorSample) accList.get(0)).timestamp;
                }
                ArrayList gyrSamples = collector.gyroscopeSamples;
                List gyrList = gyrSamples.subList(gyrSamples.size() - 100 >= 0
                        ? collector.gyroscopeSamples.size() - 100 : 0, collector.gyroscopeSamples.size());
                if (gyrList != null && gyrList.size() > 0) {
                    ((SensorProbeCollector.SensorSample) gyrList.get(0)).startTimestamp =
                            ((SensorProbeCollector.SensorSample) gyrList.get(0)).timestamp;
                }
                // Element text comes from each sample's own toString.
                bioInfo = new StringBuilder("{\"acc\":").append(accList.toString()).append(",\"gyr\":")
                        .append(gyrList.toString()).append("}").toString();
            }

            // 埋点需要的数据
            final Map<String, Object> valLab = new HashMap<>();
            valLab.put("requestCode", dialogFragment.requestCode);
            valLab.put("pageBio", bioInfo);
            Statistics.getChannel("techportal")
                    .writeModelClick(dialogFragment.fragmentHost.pageInfoKey,
                            "b_techportal_byumvu6q_mc", valLab,
                            "c_techportal_s7sb07hc");
        }
        // Reached whether monitoring upload is on or off, so the delayed task is always scheduled.
        final String requestCode = dialogFragment.requestCode;
        dialogFragment.mainHandler.postDelayed(new ClickDelayTask(dialogFragment, requestCode), 500L);
    }
}
