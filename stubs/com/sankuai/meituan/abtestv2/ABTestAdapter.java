/** Stand-in for the maker's A/B-test SDK: the default listener a caller hands to ABTestImpl. */
package com.sankuai.meituan.abtestv2;

public class ABTestAdapter implements ABTestListener {
}
