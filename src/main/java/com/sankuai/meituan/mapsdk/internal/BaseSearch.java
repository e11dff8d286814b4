/*
 * Adds to BaseRequest a construction-time log line naming the release build and the search service
 * base address, written after ErrorCodes.initEnv runs.
 */
package com.sankuai.meituan.mapsdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;

/**
 * Search基础类
 */
public abstract class BaseSearch extends BaseRequest {

    public BaseSearch(@NonNull Context context) {
        super(context);
        //业务日志埋点:sdk云端接口记录
        String prefix = "MTMapSearch " + "release".toUpperCase() + ", baseUrl: ";
        ErrorCodes.initEnv();
        LogCenter.log(prefix + "https://lbsapi.mapsearch.example");
    }
}
