/** Stand-in for the maker's Horn config SDK: the callback that receives a config key's content. */
package com.meituan.android.common.horn;

public interface HornCallback {
    void onChanged(boolean success, String result);
}
