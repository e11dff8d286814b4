/** Stand-in for the maker's JS bridge AggPike.joinClient parameters. */
package com.meituan.msi.pike;

public class PikeAggJoinParams extends PikeBaseParams {
    public String aggId;
}
