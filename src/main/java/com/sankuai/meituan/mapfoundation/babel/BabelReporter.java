/*
 * Turns a BabelModel into a kitefly Log through its builder and hands the built log to Babel.log.
 */
package com.sankuai.meituan.mapfoundation.babel;

import android.text.TextUtils;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;

public final class BabelReporter {
    /**
     * 上报类型为Babel
     *
     * @param model babel 上报实体类
     */
    public static void report(BabelModel model) {
        // A null model is dropped silently and nothing is logged.
        if (model == null) {
            return;
        }

        Log.Builder builder = new Log.Builder(model.log)
                .tag(model.tag)
                .optional(model.option);

        // Optional fields are set only when present: lv4Local when non-null, reportChannel and
        // token when non-empty, so an empty string leaves that builder option unset.
        if (model.lv4Local != null) {
            builder.lv4LocalStatus(model.lv4Local);
        }
        if (!TextUtils.isEmpty(model.reportChannel)) {
            builder.reportChannel(model.reportChannel);
        }

        if (!TextUtils.isEmpty(model.token)) {
            builder.token(model.token);
        }

        if (!TextUtils.isEmpty(null)) {
            builder.details(null);
        }

        if (!TextUtils.isEmpty(null)) {
            builder.raw(null);
        }

        Babel.log(builder.build());
    }
}
