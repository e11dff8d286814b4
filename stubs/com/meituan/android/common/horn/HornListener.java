/** Stand-in for the maker's Horn config SDK: a callback that may receive a downloaded file path. */
package com.meituan.android.common.horn;

public interface HornListener extends HornCallback {
}
