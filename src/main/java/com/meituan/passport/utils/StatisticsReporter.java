/*
 * Thin wrappers that write page views, module clicks and module views to the Statistics "group"
 * channel. The page key is derived from the passed object by AppUtil.generatePageInfoKey. Every
 * call is silently dropped while Statistics is not initialized, so early reports are lost rather
 * than queued. The reportClick and reportView overloads only delegate to the model methods.
 */
package com.meituan.passport.utils;

import androidx.annotation.RestrictTo;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.Map;

/**
 * Restricted to the library group, so only code in the same library group should call these
 * helpers.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class StatisticsReporter {
    public static void reportPageView(Object obj, String str, Map<String, Object> map) {
        if (Statistics.isInitialized()) {
            Statistics.getChannel("group").writePageView(AppUtil.generatePageInfoKey(obj), str, map);
        }
    }

    public static void reportModelClick(Object obj, String str, String str2) {
        if (Statistics.isInitialized()) {
            // The variants without params pass a null map, and the second string (str2) is always
            // moved to the last argument after the map.
            Statistics.getChannel("group").writeModelClick(AppUtil.generatePageInfoKey(obj), str, (Map<String, Object>) null, str2);
        }
    }

    public static void reportModelClickWithParams(Object obj, String str, String str2, Map<String, Object> map) {
        if (Statistics.isInitialized()) {
            Statistics.getChannel("group").writeModelClick(AppUtil.generatePageInfoKey(obj), str, map, str2);
        }
    }

    public static void reportModelView(Object obj, String str, String str2) {
        if (Statistics.isInitialized()) {
            Statistics.getChannel("group").writeModelView(AppUtil.generatePageInfoKey(obj), str, (Map<String, Object>) null, str2);
        }
    }

    public static void reportModelViewWithParams(Object obj, String str, String str2, Map<String, Object> map) {
        if (Statistics.isInitialized()) {
            Statistics.getChannel("group").writeModelView(AppUtil.generatePageInfoKey(obj), str, map, str2);
        }
    }

    public static void reportClick(Object obj, String str, String str2) {
        reportModelClick(obj, str, str2);
    }

    public static void reportClick(Object obj, String str, String str2, Map<String, Object> map) {
        reportModelClickWithParams(obj, str, str2, map);
    }

    public static void reportView(Object obj, String str, String str2) {
        reportModelView(obj, str, str2);
    }

    public static void reportView(Object obj, String str, String str2, Map<String, Object> map) {
        reportModelViewWithParams(obj, str, str2, map);
    }
}
