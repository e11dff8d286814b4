/*
 * Converts report records to and from JSON text for the storage layer, using Gson.
 */
package com.sankuai.meituan.skyeye.library.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.android.cipstorage.h0;
import com.sankuai.meituan.skyeye.library.core.ReportDataParse.ReportData;

public final class ReportDataSerializer implements h0 {
    @Override
    public Object deserializeFromString(String json) {
        ReportData data = null;
        try {
            // Malformed input is swallowed, so this returns null.
            data = new Gson().fromJson(json, ReportData.class);
        } catch (Throwable e) {
        }
        return data;
    }

    @Override
    public String serializeAsString(Object object) {
        String s = "";
        // A non-ReportData argument throws ClassCastException here, outside the try.
        ReportData data = (ReportData) object;

        try {
            // A Gson failure leaves the empty string as the result.
            s = new GsonBuilder().disableHtmlEscaping().create().toJson(data);
        } catch (Throwable e) {
        }
        return s;
    }
}
