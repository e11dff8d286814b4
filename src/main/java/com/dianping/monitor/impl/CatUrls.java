/*
 * Holds the monitor's endpoint URLs as mutable static strings built from two base hosts, and picks
 * a broker host at random from the configured host list when that list has entries.
 */
package com.dianping.monitor.impl;

import com.dianping.monitor.MonitorConfig;

import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CatUrls {
    public static String catdotHost = "https://metrics.example";
    public static String brokerHost = "https://metrics-beta.example/broker-service";

    /**
     * Derived URLs are concatenated once, when the class initializes, so assigning a new
     * catdotHost or brokerHost later does not change them.
     */
    public static String brokerServiceUrl = catdotHost + "/broker-service";

    public static String crashLogUrl = brokerServiceUrl + "/crashlog";
    public static String speedUrl = brokerServiceUrl + "/api/speed?";
    public static String hijackUrl = brokerServiceUrl + "/hijack?";

    public static String brokerCrashLogUrl = brokerHost + "/crashlog";
    public static String commandBatchUrl = brokerHost + "/commandbatch?";
    public static String brokerSpeedUrl = brokerHost + "/api/speed?";
    public static String brokerHijackUrl = brokerHost + "/hijack?";

    public static String metricTagUrl = brokerHost + "/metrictag";
    public static boolean metricTagFixed = false;

    public static Random random = new Random();

    // Picks a random configured broker host, falling back to the default host.
    public static String getBrokerHost() {
        MonitorConfig.getInstance();
        CopyOnWriteArrayList<String> hosts = MonitorConfig.brokerHosts;
        if (hosts == null || hosts.isEmpty()) {
            return catdotHost;
        }
        String host = hosts.get(random.nextInt(hosts.size())).trim();
        return "https://" + host;
    }

    public static String getMetricTagUrl() {
        if (metricTagFixed) {
            return metricTagUrl;
        }
        return getBrokerHost() + "/broker-service/metrictag";
    }
}
