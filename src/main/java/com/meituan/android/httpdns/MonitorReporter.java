/*
 * Reports each DNS query result as a metric: onDnsResult hands the work to ThreadPoolHolder, and
 * the task records costMs under dns.httpdns, tags it with uuid, device details, sample rate, city
 * and the result's extras, logs the extras through Logan, then sends. Nothing is reported while
 * AppContextHolder.appContext is null.
 */
package com.meituan.android.httpdns;

import android.content.Context;

import com.dianping.monitor.impl.MetricRecorder;
import com.dianping.networklog.Logan;
import com.meituan.android.common.unionid.oneid.util.AppUtil;

import java.util.Collections;
import java.util.Map;

public final class MonitorReporter implements DnsResultListener {


    @Override
    public final void onDnsResult(final DnsQueryResult dnsQueryResult) {
        // The task reads dnsQueryResult when it runs, not when the listener is called.
        ThreadPoolHolder.execute(new Runnable() {
            @Override
            public void run() {
                MetricRecorder recorder;
                int appId = HttpDnsConfig.getInstance().appId;
                Context context = AppContextHolder.appContext;
                if (context != null) {
                    HttpDnsConfig.ConfigData config = HttpDnsConfig.getInstance().config;
                    recorder = new MetricRecorder(appId, context);
                    // The sample rate is looked up for dns.httpdns and reported only as a tag.
                    int sampleRate = recorder.sender.sampleRateOf("dns.httpdns");
                    recorder.addMetric("dns.httpdns", Collections.singletonList((float) dnsQueryResult.costMs));
                    recorder.addTag("uuid", HttpDnsConfig.getInstance().uuid);
                    recorder.addTag("osVersion", AppUtil.getOSVersion(context));
                    recorder.addTag("osBrand", AppUtil.getBrand(context));
                    recorder.addTag("osModel", AppUtil.getDeviceModel(context));
                    recorder.addTag("sampleRate", String.valueOf(sampleRate));
                    recorder.addTag("buildType", "release");
                    recorder.addTag("cityId", AppContextHolder.cityId);
                    Map<String, Object> extras = dnsQueryResult.getExtras();
                    Logan.w(extras.toString(), 2, DnsResultListener.TAGS);
                    for (String key : extras.keySet()) {
                        // Each extra value must be non-null, since toString is called on every
                        // value.
                        recorder.addTag(key, extras.get(key).toString());
                    }
                    recorder.send();
                }
            }
        });
    }
}
