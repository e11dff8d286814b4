package com.meituan.android.httpdns;

import android.content.Context;

import com.dianping.networklog.Logan;
import com.meituan.android.common.unionid.oneid.util.AppUtil;

import java.util.Collections;
import java.util.Map;

public final class MonitorReporter implements DnsResultListener {


    @Override
    public final void onDnsResult(final DnsQueryResult dnsQueryResult) {
        // Reporting runs on the shared pool, off the thread that dispatched the result.
        ThreadPoolHolder.execute(new Runnable() {
            @Override
            public void run() {
                com.dianping.monitor.impl.r recorder;
                int appId = HttpDnsConfig.getInstance().appId;
                Context context = AppContextHolder.appContext;
                // Until AppContextHolder.appContext is set, results are dropped without being
                // reported.
                if (context != null) {
                    HttpDnsConfig.ConfigData config = HttpDnsConfig.getInstance().config;
                    recorder = new com.dianping.monitor.impl.r(appId, context);
                    int sampleRate = com.dianping.monitor.metric.d_2.c().b("dns.httpdns");
                    recorder.b("dns.httpdns", Collections.singletonList((float) dnsQueryResult.cost));
                    recorder.a("uuid", HttpDnsConfig.getInstance().uuid);
                    recorder.a("osVersion", AppUtil.getOSVersion(context));
                    recorder.a("osBrand", AppUtil.getBrand(context));
                    recorder.a("osModel", AppUtil.getDeviceModel(context));
                    recorder.a("sampleRate", String.valueOf(sampleRate));
                    // buildType is sent as "release" whatever the actual build is.
                    recorder.a("buildType", "release");
                    recorder.a("cityId", AppContextHolder.cityId);
                    Map<String, Object> extras = dnsQueryResult.getExtras();
                    Logan.w(extras.toString(), 2, DnsResultListener.TAGS);
                    // Every extra is sent as its toString() value under its own key.
                    for (String key : extras.keySet()) {
                        recorder.a(key, extras.get(key).toString());
                    }
                    recorder.d();
                }
            }
        });
    }
}
