/** Stand-in for the metrics SDK's Gson type token of the daily report counts (page name to count). */
package com.meituan.metrics.cache.db;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class ReportRecordTypeToken extends TypeToken<Map<String, Integer>> {
    public ReportRecordTypeToken() {
    }
}
