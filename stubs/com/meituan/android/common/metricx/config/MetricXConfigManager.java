package com.meituan.android.common.metricx.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's metrics SDK config: holds the current MetricX config and tells each
 * listener of it on registering and on every update. No remote config is reachable, so the
 * defaults stand until update is called.
 */
public final class MetricXConfigManager {
    private static final MetricXConfigManager INSTANCE = new MetricXConfigManager();
    private final CopyOnWriteArrayList<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    /** The current config; the "metricx" Horn callback replaces it. */
    public static volatile MetricXConfigBean metricXConfigBean = new MetricXConfigBean();

    public interface ConfigListener {
        void onConfigChanged(MetricXConfigBean configBean);
    }

    public static MetricXConfigManager getInstance() {
        return INSTANCE;
    }

    public void register(ConfigListener listener) {
        if (listener != null && listeners.addIfAbsent(listener)) {
            listener.onConfigChanged(metricXConfigBean);
        }
    }

    public List<ConfigListener> getMetricXConfigListeners() {
        return listeners;
    }

    public void update(MetricXConfigBean bean) {
        metricXConfigBean = bean;
        for (ConfigListener listener : listeners) {
            listener.onConfigChanged(bean);
        }
    }
}
