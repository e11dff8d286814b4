/** Stand-in for the maker's risk SDK config bean (parsed with Gson): which network stacks the risk component is on for, and the hosts and urls that requests are signed for. */
package com.meituan.android.risk.mapi.bean;

public class RiskConfigInfo {
    public RiskSwitch available;
    public java.util.List<String> white_host;
    public java.util.List<String> black_host;
    public java.util.List<String> black_url;

    public static class RiskSwitch {
        /** Risk component on for mapi requests; on unless the config says otherwise. */
        public boolean mapi = true;
    }
}
