/*
 * Routes each push-service log line to Logan.w with the fixed argument 6.
 */
package com.dianping.pushlogan;

import com.dianping.base.push.pushservice.PushLogger;
import com.dianping.networklog.Logan;

public final class PushLogWriter implements PushLogger {
    @Override
    public final void log(String str) {
        Logan.w(str, 6);
    }
}
