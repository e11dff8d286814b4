/*
 * Handles the OAID lookup result. A usable OAID is stored as an environment value, and the limited
 * flag goes into the page event builder's shared extras. A failure is ignored.
 */
package com.meituan.android.common.statistics;

import android.text.TextUtils;

import com.meituan.android.common.statistics.innerdatabuilder.PageEventBuilder;
import com.meituan.android.common.unionid.oneid.oaid.OaidCallback;

/**
 * OAID 获取完成后的回调：写入 oaid 环境值与 oaid_limited 参数。
 */
public final class OaidResultCallback implements OaidCallback {

    public final StatisticsManager statistics;

    public OaidResultCallback(StatisticsManager statistics) {
        this.statistics = statistics;
    }

    @Override
    public final void onSuccuss(boolean oaidOpen, String oaid, boolean oaidLimited) {
        // An empty value and the literal text null are both skipped, so neither is stored as the
        // OAID.
        if (!TextUtils.isEmpty(oaid) && !"null".equals(oaid)) {
            statistics.putEnvironmentValue("oaid", oaid);
        }
        PageEventBuilder builder = PageEventBuilder.SingletonHolder.INSTANCE;
        if (!TextUtils.isEmpty("oaid_limited")) {
            builder.extras.put("oaid_limited", oaidLimited);
        }
    }

    @Override
    public final void onFail(String msg) {
    }
}
