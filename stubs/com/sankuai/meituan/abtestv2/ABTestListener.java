/** Stand-in for the maker's A/B-test SDK: the host's listener handed to ABTestImpl (held only). */
package com.sankuai.meituan.abtestv2;

public interface ABTestListener {
}
