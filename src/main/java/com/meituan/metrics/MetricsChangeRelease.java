package com.meituan.metrics;

/**
 * Implementations record config and experiment changes.
 */
public interface MetricsChangeRelease {
    /**
     * Constant names are stored as strings, and buildReportJson groups events by these exact
     * names.
     */
    @SuppressWarnings("unused")
    enum ChangeSource {
        /**
         * Horn 配置
         */
        Horn,
        /**
         * Diva
         */
        Diva,
        /**
         * AB 实验
         */
        AbTest,
    }

    /**
     * 记录配置或实验的变更
     *
     * @param changeSource 变更来源
     * @param metricsName  名称
     * @param version      变更后的版本
     */
    @SuppressWarnings("unused")
    void onMetricsChanged(ChangeSource changeSource, String metricsName, String version);
}
