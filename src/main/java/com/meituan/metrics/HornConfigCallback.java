/*
 * Receives the metricx remote config as a JSON string and parses it into the shared
 * MetricXConfigManager bean. It then copies the network-detail switches onto the
 * ReportDetailManager singleton and notifies every registered config listener with the new bean. A
 * failed delivery only logs, so the previous bean stays in place.
 */
package com.meituan.metrics;

import com.google.gson.Gson;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.config.MetricXConfigBean;
import com.meituan.android.common.metricx.config.MetricXConfigManager;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.traffic.report.ReportDetailManager;

public final class HornConfigCallback implements HornCallback {
    public final MetricsManager metrics;

    public HornConfigCallback(MetricsManager metricsManager) {
        this.metrics = metricsManager;
    }

    @Override
    public final void onChanged(boolean success, String str) {
        if (success) {
            MetricsLog.debug("Metrics", "Horn config metricx: " + str);
            try {
                // Malformed JSON falls back to a default bean, so listeners never receive a bean
                // left over from a failed parse.
                MetricXConfigManager.metricXConfigBean = new Gson().fromJson(str, MetricXConfigBean.class);
            } catch (Exception e) {
                MetricsLog.errorFormatted("Metricx", "initMetricsWithHornConfig() failed to get metricx config: ", e.getMessage());
                MetricXConfigManager.metricXConfigBean = new MetricXConfigBean();
            }
            // Gson returns null for empty or null input; this replaces that with a default bean,
            // so the check below always passes.
            if (MetricXConfigManager.metricXConfigBean == null) {
                MetricXConfigManager.metricXConfigBean = new MetricXConfigBean();
            }
            ReportDetailManager reportDetailManager = ReportDetailManager.SingletonHolder.INSTANCE;
            MetricXConfigBean metricXConfigBean = MetricXConfigManager.metricXConfigBean;
            if (metricXConfigBean != null) {
                reportDetailManager.enabled = metricXConfigBean.net_detail_report;
                reportDetailManager.writeToLogan = metricXConfigBean.net_detail_logan;
                reportDetailManager.asyncWrite = metricXConfigBean.net_aysnc_logan;
                // The cache timeout is copied as is, with no lower bound.
                reportDetailManager.cacheTimeout = metricXConfigBean.net_type_cached_time;
                int net_detail_sample_rate = metricXConfigBean.net_detail_sample_rate;
                // The sample rate changes only for positive values; 0 or a negative number keeps
                // the rate already set.
                if (net_detail_sample_rate > 0) {
                    reportDetailManager.sampleRate = net_detail_sample_rate;
                }
            }
            // Listeners are called after the detail manager is updated, so they can rely on its
            // new switches.
            for (MetricXConfigManager.ConfigListener listener : MetricXConfigManager.getInstance().getMetricXConfigListeners()) {
                listener.onConfigChanged(MetricXConfigManager.metricXConfigBean);
            }
            return;
        }
        MetricsLog.debug("Metrics", "Error in Horn config metricx: " + str);
    }
}
