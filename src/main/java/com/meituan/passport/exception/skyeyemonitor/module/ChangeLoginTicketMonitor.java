/*
 * Reports a failed ticket request for switching login, always under one fixed module and category.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionReporter;

import java.util.HashMap;
import java.util.Map;

public final class ChangeLoginTicketMonitor {
    public static void reportTicketFailure(ApiException e) {
        // Without an exception the event is still sent, but with a null extra, so it carries no
        // code, message or type and the log shows extra as null.
        if (e == null) {
            ExceptionReporter.report(
                "changeLogin_requestTicket",
                "changeLogin_requestTicket_failed",
                "不返回 ticket",
                null
            );
        } else {
            // With an exception, its code, message and type are copied into a fresh map.
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("code", e.code);
            data.put("message", e.getMessage());
            data.put("type", e.type);
            ExceptionReporter.report(
                "changeLogin_requestTicket",
                "changeLogin_requestTicket_failed",
                "不返回 ticket",
                data
            );
        }
    }
}
