/** Stand-in for the maker's risk SDK config bean (parsed with Gson): the hosts and urls that requests are signed for. */
package com.meituan.android.risk.mtretrofit.bean;

import java.util.List;

public class RiskConfigInfo {
    public List<String> white_host;
    public List<String> black_host;
    public List<String> black_url;
}
