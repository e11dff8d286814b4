/** Stand-in for the maker's related-suggestion module: the property bean of the MSIRecommend component (the page's arguments; none are read). */
package com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion;

public class RecommendParam {
}
