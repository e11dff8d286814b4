/*
 * Collects tags and metric values for one app id, then copies them into a MetricData snapshot and
 * gives it to a MetricTransport, either queued by send or sent at once by sendNow. The transport
 * is chosen at construction: the shared MetricHub when MonitorConfig.useMetricHub is set,
 * otherwise a new one from MetricTransportFactory. The tags, values and extraInfo persist between
 * calls until reset clears them, so the intended order is addTag and addMetric calls followed by
 * one send. protocolVersion and appVersion are static, filled by the first constructor that finds
 * them empty and shared by every recorder.
 */
package com.dianping.monitor.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.monitor.AppInfo;
import com.dianping.monitor.MonitorConfig;
import com.dianping.monitor.metric.MetricData;
import com.dianping.monitor.metric.MetricFlushTask;
import com.dianping.monitor.metric.MetricReporter;
import com.dianping.monitor.metric.MetricSendCallback;
import com.dianping.monitor.metric.MetricTransport;
import com.meituan.passport.standard.utils.PassportMetrics;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 收集 tag 与指标值，组装成一条 metric 数据交给发送端。
 */
public final class MetricRecorder {

    public final MetricTransport sender;
    /**
     * Static: set only while empty, so the first recorder's values apply to all later ones.
     */
    public static String protocolVersion;
    public static String appVersion;
    public final String appId;
    public final String unionId;
    /**
     * ConcurrentHashMap rejects null keys and values, which is why addTag and addMetric filter
     * nulls first.
     */
    public final ConcurrentHashMap<String, String> tags = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, List<Float>> values = new ConcurrentHashMap<>();
    //扩展信息, 每次上报后重置
    public volatile String extraInfo;

    public MetricRecorder(final int pAppId, Context context) {
        // An empty union id makes the main constructor fall back to CatReporter.getUnionId().
        this(pAppId, context, "");
    }

    public MetricRecorder(final int pAppId, Context context, final String pUnionId) {
        this(pAppId, context, pUnionId, resolveTransport(context));
    }

    private static MetricTransport resolveTransport(Context context) {
        MetricTransport t;
        // Config is initialised before useMetricHub is read.
        MonitorConfig.init();
        if (MonitorConfig.useMetricHub) {
            if (MetricHub.instance == null) {
                synchronized (MetricHub.class) {
                    // Only the thread that actually creates the hub submits a MetricFlushTask, so
                    // each hub gets one flush task. The factory branch instead builds a new
                    // transport for every recorder.
                    if (MetricHub.instance == null) {
                        MetricHub.instance = new MetricHub(context);
                        Objects.requireNonNull(MetricHub.instance.reporter);
                        MetricReporter.executor.execute(new MetricFlushTask());
                    }
                }
            }
            t = MetricHub.instance;
        } else {
            t = MetricTransportFactory.create(context);
        }
        return t;
    }

    public MetricRecorder(final int pAppId, Context context, final String pUnionId, final MetricTransport pSend) {
        if (TextUtils.isEmpty(protocolVersion)) {
            protocolVersion = String.valueOf(1);
        }
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = String.valueOf(AppInfo.getVersionCode(context));
        }
        this.appId = String.valueOf(pAppId);
        final String rUnionId = !TextUtils.isEmpty(pUnionId) ? pUnionId : CatReporter.getUnionId();
        // A null id from both sources is stored as "", so unionId is never null.
        this.unionId = rUnionId == null ? "" : rUnionId;
        this.sender = pSend;
    }

    /**
     * 添加一个tag点, 如果tags中存在相同key的值，则会覆盖
     */
    public final MetricRecorder addTag(final String pKey,
                                       final String pValue) {
        // An empty key is dropped, but an empty value is kept; a repeated key replaces the earlier
        // value.
        if (pKey != null && pValue != null && !"".equals(pKey)) {
            tags.put(pKey, pValue);
        }
        return this;
    }

    /**
     * 添加metric, 如果values中存在相同的key，则会覆盖；未命中采样率时丢弃
     */
    public final MetricRecorder addMetric(final String pKey,
                                          final List<Float> pList) {
        if (pKey == null || pList == null) {
            return this;
        }
        // -1 means no sampling. Otherwise a value is kept when a draw from 0 to 999 falls below
        // the rate: a rate of 250 keeps draws 0 to 249, about 25%. A rate of 0 drops everything,
        // and 1000 or more keeps everything.
        int sampleRate = sender.sampleRateOf(pKey);
        if (sampleRate != -1 && new Random().nextInt(1000) >= sampleRate) {
            return this;
        }

        if (!"".equals(pKey)) {
            values.put(pKey, pList);
        }

        return this;
    }

    /**
     * 重置tags和values数据
     */
    public final void reset() {
        values.clear();
        tags.clear();
        // Cleared to "" rather than null, so the next snapshot carries an empty extraInfo.
        extraInfo = "";
    }

    /**
     * 输入的内容会在合法性校验之后上报至服务端
     */
    public final void send() {
        // The version tag is added before validation; in send the finally block clears it again on
        // any early return.
        addTag("version", appVersion);
        try {
            if (TextUtils.isEmpty(appId)
                    || TextUtils.isEmpty(appVersion)
                    || TextUtils.isEmpty(protocolVersion)) {
                return;
            }

            if (values.isEmpty()) {
                return;
            }

            // Copying into new HashMaps keeps the queued record unchanged when reset clears the
            // live maps. Timestamp is in whole seconds.
            final MetricData rowData = new MetricData();
            rowData.appId = appId;
            rowData.unionId = unionId;
            rowData.tags = new HashMap<>(tags);
            rowData.values = new HashMap<>(values);
            rowData.timestamp = System.currentTimeMillis() / 1000;
            rowData.extraInfo = extraInfo;

            sender.enqueue(rowData);
        } finally {
            // Runs on every path, so data is discarded when ids are missing, when values is empty,
            // or when enqueue throws.
            reset();
        }
    }

    /**
     * 立即发送当前缓存的数据；没有数据时直接调用回调
     */
    public final void sendNow(final MetricSendCallback callback) {
        addTag("version", appVersion);
        if (TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(appVersion)
                || TextUtils.isEmpty(protocolVersion)) {
            // Unlike send, this early return does not reset, so collected tags and values stay for
            // a later call.
            return;
        }

        if (values.isEmpty()) {
            // Only a PassportMetrics.SendCallback is completed here; any other callback is not
            // called when there is nothing to send.
            if (callback instanceof PassportMetrics.SendCallback) {
                ((PassportMetrics.SendCallback) callback).onComplete();
            }
            return;
        }

        final MetricData rowData = new MetricData();
        rowData.appId = appId;
        rowData.unionId = unionId;
        rowData.tags = new HashMap<>(tags);
        rowData.values = new HashMap<>(values);
        rowData.timestamp = System.currentTimeMillis() / 1000;
        rowData.extraInfo = extraInfo;

        // State is cleared after the snapshot is copied and before sending, so values added during
        // the send go into a fresh batch.
        reset();
        sender.sendImmediately(rowData, callback);
    }
}
