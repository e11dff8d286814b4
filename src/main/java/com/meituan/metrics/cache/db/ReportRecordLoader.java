/*
 * Loads today's report record map from storage under a key built from "reportRecord_v2_" and the
 * day-start timestamp. When there is no record, the caller's default is returned.
 */
package com.meituan.metrics.cache.db;

import android.text.TextUtils;

import com.android.meituan.multiprocess.UiListenerUtils;
import com.google.gson.GsonBuilder;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.metrics.util.TimeUtil;

import java.util.Map;

/**
 * loadRecords：读取当天（天级时间戳）的上报记录，读取不到时返回传入的默认值
 */
public final class ReportRecordLoader {
    public static Map loadRecords(CIPStorageCenter cIPStorageCenter, Map defaultReturn) {
        Map map;
        if (cIPStorageCenter == null) {
            return defaultReturn;
        }
        // The empty-string default marks a missing record, which the next line turns into
        // defaultReturn; only the storage-only scope is read.
        String string = cIPStorageCenter.getString(UiListenerUtils.concatWithLong("reportRecord_v2_", TimeUtil.getDayStartMillis()), "", StorageScope.STORAGE_ONLY);
        // An empty stored string, or a parse that yields null, returns defaultReturn; otherwise
        // the map parsed with the ReportRecordTypeToken type is returned.
        return (TextUtils.isEmpty(string) || (map = (Map) new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(string, new ReportRecordTypeToken().getType())) == null) ? defaultReturn : map;
    }
}
