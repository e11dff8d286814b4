/** Stand-in for the maker's A/B-test SDK: the strategy response envelope. */
package com.sankuai.meituan.abtestv2.mode;

public class ABTestResponseBody {
    public int code;
    public ABTestServerData body;
}
