/** Stand-in for the metrics SDK's respond-lag page model: one page's responses and lags, reported through Babel. */
package com.meituan.metrics.laggy.respond.model;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

public final class RespondLaggyPageModel {
    public final String pageName;
    public final RespondData respondData = new RespondData();

    public RespondLaggyPageModel(String pageName) {
        this.pageName = pageName;
    }

    public static final class RespondData {
        public int respondCount;
        public int laggyCount;
        public long laggyTotal;
        public long laggyMax;

        /** One lagging response of delay milliseconds. */
        public void recordLaggy(long delay) {
            laggyCount++;
            laggyTotal += delay;
            laggyMax = Math.max(laggyMax, delay);
        }
    }

    /** Sends the page's counts; timeout tells that the last response never finished. */
    public void report(boolean timeout) {
        if (respondData.respondCount <= 0) {
            return;
        }
        Map<String, Object> optional = new HashMap<>();
        optional.put("pageName", pageName);
        optional.put("respondCount", respondData.respondCount);
        optional.put("laggyCount", respondData.laggyCount);
        optional.put("laggyTotal", respondData.laggyTotal);
        optional.put("laggyMax", respondData.laggyMax);
        optional.put("timeout", timeout);
        Log.Builder builder = new Log.Builder(String.valueOf(respondData.laggyCount));
        builder.tag("metrics_respond_laggy");
        builder.optional(optional);
        Babel.report(builder.build());
    }
}
