/*
 * Reports the result of one fingerprint collection, meaning its duration and its type, as a
 * snapshot map that starts with the parent wrapper's common fields. Nothing is sent when there is
 * no app context or when FingerprintConfig turns fingerprint reporting off. Each call builds a
 * fresh map, so calls do not share report data.
 */
package com.meituan.android.common.locate.platform.logs;

import com.meituan.android.common.locate.platform.babel.BabelSnapshotConfig;
import com.meituan.android.common.locate.reporter.FingerprintConfig;
import com.ztuni.impl.AppContextProvider;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 指纹采集上报工具类
 */

public final class FingerprintDataWrapper extends LogDataWrapper{
    public static FingerprintDataWrapper instance;

    /**
     * Creates the single instance on first use under the class lock. The second null check inside
     * the lock stops two racing callers from both constructing one.
     */
    public static FingerprintDataWrapper getInstance() {
        if (instance == null) {
            synchronized (FingerprintDataWrapper.class) {
                if (instance == null) {
                    instance = new FingerprintDataWrapper();
                }
            }
        }
        return instance;
    }

    private FingerprintDataWrapper() {
    }

    /**
     * 上报指纹采集结果 babel 信息
     */
    public void reportFingerprint(long timeConsuming, int type) {

        // A missing context is logged at level 3, and the call returns before FingerprintConfig is
        // read.
        if (AppContextProvider.getContext() == null) {
            LocateLogger.log("LogGetFingerprintDataWrapper::ContextProvider::context is null", 3);
            return;
        }
        if (!FingerprintConfig.getInstance().reportFingerprint) {
            return;
        }
        ConcurrentHashMap<String, String> logMap = new ConcurrentHashMap<>();
        //调用父类方法上报公共字段
        addCommonParams(logMap);
        //组装本类特有字段
        logMap.put("timeConsuming", String.valueOf(timeConsuming));
        logMap.put("type", String.valueOf(type));
        //上报babel
        BabelSnapshotConfig.reportSnapshot(logMap);
    }

}
