/*
 * Sends fused-location statistics to the snapshot reporter, gated by report type. The three
 * SINGLE-* types need ReportDelayConfig's reportSingleFusion, QUICK-POSITION needs
 * FastLocationConfig's reportQuickPosition, and any other type is dropped. An accepted map gets
 * the type under babel_key plus the common fields, is logged as JSON, then sent. Exceptions are
 * passed to ErrorLogger rather than thrown.
 */
package com.meituan.android.common.locate.platform.logs;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.locate.ble.ErrorLogger;
import com.meituan.android.common.locate.platform.babel.BabelSnapshotConfig;
import com.meituan.android.common.locate.reporter.FastLocationConfig;
import com.meituan.android.common.locate.reporter.ReportDelayConfig;
import com.meituan.android.common.locate.util.LogUtils;
import com.ztuni.impl.AppContextProvider;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 融合定位统计
 */
public final class FusionBabelWrapper extends LogDataWrapper {
    public static volatile FusionBabelWrapper instance = null;

    /**
     * The volatile field lets the double-checked creation publish a fully built instance to other
     * threads.
     */
    public static FusionBabelWrapper getInstance() {
        if (null == instance) {
            synchronized (FusionBabelWrapper.class) {
                if (null == instance) {
                    instance = new FusionBabelWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * 融合定位数据上报
     *
     * @param paramsMap  参数信息
     * @param reportType 融合定位类型
     */
    public void report(ConcurrentHashMap<String, String> paramsMap, String reportType) {
        // Matching uses equals, so it is case-sensitive: "SINGLE-LOADER" passes the first gate,
        // but "single-loader" falls through to the final return.
        List<String> reportTypeList = Arrays.asList("SINGLE-DELAY", "SINGLE-LOADER", "SINGLE-FUSION");
        if (reportTypeList.contains(reportType)) {//主定位点融合定位打点
            if (!ReportDelayConfig.getInstance(AppContextProvider.getContext()).reportSingleFusion) {
                return;
            }
        } else if ("QUICK-POSITION".equals(reportType)) {//秒上融合定位点
            if (!FastLocationConfig.getInstance(AppContextProvider.getContext()).reportQuickPosition) {
                return;
            }
        } else {
            return;
        }
        // This writes into the caller's own map. It happens only after the gates, so a rejected
        // call leaves the map untouched.
        paramsMap.put("babel_key", reportType);
        try {
            addCommonParams(paramsMap);
            if (!paramsMap.isEmpty()) {
                LogUtils.log("SingleFusionWrapper:" + Babel.createGson().toJson(paramsMap));
                BabelSnapshotConfig.reportSnapshot(paramsMap);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("FusionBabelWrapper::report: "));
        }
    }
}
