/*
 * Passes the fetched OneId to StatisticsManager.saveUnionId for the manager held here.
 */
package com.meituan.android.common.statistics;

import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;

/** OneId 获取结果回调 */
public final class OneIdResultCallback implements IOneIdCallback {

    public final StatisticsManager statistics;

    public OneIdResultCallback(StatisticsManager statistics) {
        this.statistics = statistics;
    }

    @Override
    public final void call(String oneId) {
        // Any exception from saving is swallowed, so it never reaches whoever invokes the
        // callback.
        try {
            StatisticsManager.saveUnionId(statistics, oneId);
        } catch (Exception ignored) {
        }
    }
}
