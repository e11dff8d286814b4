/** Stand-in for the maker's KNB web container: the listener a page module gives the container for its URL parameters. */
package com.sankuai.meituan.android.knb.listener;

public interface OnAnalyzeParamsListener {
}
