/*
 * Re-exports BizModuleIds.rf_biz_module as the constant RF_BIZ_MODULE.
 */
package com.meituan.metrics;

import com.meituan.metrics.interfaces.BizModuleIds;

public interface BizModuleConstants {
    int RF_BIZ_MODULE = BizModuleIds.rf_biz_module;
}
