/**
 * Stand-in for the maker's risk-verification SDK: picks the next step of a flow by action id. The
 * steps are run by the verification server, which is not part of this project: every step ends the
 * request with an error, so no verification passes.
 */
package com.meituan.android.yoda.action;

import com.meituan.android.yoda.monitor.log.YodaLog;
import com.meituan.android.yoda.retrofit.Error;

public final class ActionFactory {
    /** Error code handed to the listener: the step is not available here. */
    public static final int ERROR_UNAVAILABLE = 121400;

    private ActionFactory() {
    }

    public static ActionHandler create(int actionId, Object params) {
        return (hostRequestCode, requestCode, activity, requestParams, listener) -> {
            YodaLog.warn("ActionFactory", "action " + actionId + " unavailable, requestCode = " + requestCode);
            if (listener != null) {
                listener.onError(requestCode, new Error(ERROR_UNAVAILABLE, "验证不可用"));
            }
        };
    }
}
