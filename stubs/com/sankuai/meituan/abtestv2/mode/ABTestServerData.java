/** Stand-in for the maker's A/B-test SDK: the strategies of one fetched layer. */
package com.sankuai.meituan.abtestv2.mode;

import java.util.List;

public class ABTestServerData {
    public List<ABTestStrategyBean> tasks;
}
