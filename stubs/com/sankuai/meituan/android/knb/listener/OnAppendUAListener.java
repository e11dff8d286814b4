/** Stand-in for the maker's KNB web container: the listener that gives the text the container appends to its pages' user agent. */
package com.sankuai.meituan.android.knb.listener;

public interface OnAppendUAListener {
    String onAppendUA();
}
