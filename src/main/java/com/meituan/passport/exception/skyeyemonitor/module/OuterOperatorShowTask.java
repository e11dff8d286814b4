/*
 * Runnable that sends one fixed Skyeye success event for getting the mobile number on an outer
 * page.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;

import java.util.Map;

public final class OuterOperatorShowTask implements Runnable {
    public final Map extraParams = null;

    @Override
    public void run() {
        // Goes straight to Skyeye, without ExceptionReporter's metric point and log line.
        SkyeyeMonitorProvider.reportEvent(
                "biz_passport",
                "outer_operator_show",
                "chinamobile_outer_get_mobile_success",
                extraParams
        );
    }
}
