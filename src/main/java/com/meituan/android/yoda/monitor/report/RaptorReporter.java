/*
 * Reports an error category and code to Raptor with the request code attached as custom JSON data,
 * then writes the same event to the warning log.
 */
package com.meituan.android.yoda.monitor.report;

import com.google.gson.JsonObject;
import com.meituan.android.yoda.monitor.log.YodaLog;

public final class RaptorReporter {

    public String requestCode;

    public RaptorReporter(String requestCode) {
        this.requestCode = requestCode;
    }

    public final void report(String category, int errorCode) {
        JsonObject customMsg = new JsonObject();
        customMsg.addProperty("requestCode", requestCode);
        RaptorUtils.report(category, errorCode, 10, customMsg);
        YodaLog.warn("YodaRaptor", "raptor上报：" + category + " code:" + errorCode);
    }

    /**
     * Shorthand that reports the category with the fixed code 700.
     */
    public final void reportFailure(String category) {
        report(category, 700);
    }

}
