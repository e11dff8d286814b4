/*
 * Plain holder of load-balancing settings and their defaults.
 */
package com.dianping.nvlbservice;

public final class LbConfig {
    public boolean enabled = false;
    public String ipAddress = "";
    public boolean reportEnabled = false;
    public String reportUrl = "";
    /**
     * Three days in milliseconds: 3*24*60*60*1000 = 259,200,000.
     */
    public long cacheDuration = 3 * 24 * 60 * 60 * 1000L;
    public boolean autoRefresh = true;
}
