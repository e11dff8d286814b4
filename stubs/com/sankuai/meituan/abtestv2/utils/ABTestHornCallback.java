/** Stand-in for the maker's A/B-test SDK: applies the "abtest_config" Horn config to ABTestConfig. */
package com.sankuai.meituan.abtestv2.utils;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

public final class ABTestHornCallback implements HornCallback {
    @Override
    public void onChanged(boolean success, String result) {
        if (success && !TextUtils.isEmpty(result) && !"null".equals(result)) {
            ABTestConfig.parseConfig(result);
        }
    }
}
