/*
 * Turns a report call into a ReportData record that the cache stores and the serializer writes as
 * JSON. resolveBelong picks the record's page name from the business info and runs before
 * buildReportData, which packs the business info, report type and a version string into a JSON
 * payload. If that JSON cannot be produced, the record describes the serialization error instead
 * of the event.
 */
package com.sankuai.meituan.skyeye.library.core;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class ReportDataParse {
    public ReportDataParse() {
    }

    /**
     * Reads belong from businessInfo and falls back to NONE when the map is null or empty, the
     * value is missing or empty, or the cast fails: {"belong":5} throws ClassCastException, which
     * is caught, giving NONE. For source sdk_skyeye the key is removed from the caller's map.
     */
    public static String resolveBelong(String src, Map businessInfo) {
        String belong = "";
        if (businessInfo != null && businessInfo.size() > 0) {
            try {
                belong = (String) businessInfo.get("belong");
                if (TextUtils.equals(src, "sdk_skyeye")) {
                    businessInfo.remove("belong");
                }
            } catch (Exception ignored) {
            }
        }
        if (TextUtils.isEmpty(belong)) {
            synchronized (SkyeyeMonitorProvider.class) {
                belong = "NONE";
            }
        }
        return belong;
    }

    /**
     * Builds a sniffer-origin record; on success json is non-empty and the caller's fields are
     * copied, with module prefixed, so "net" becomes "skyeye_net".
     */
    public static ReportData buildReportData(String business,
                                             String module,
                                             String type,
                                             String describe,
                                             Map businessInfo,
                                             boolean isNormal,
                                             String belong,
                                             SkyeyeMonitorImpl.ProviderData providerData) {
        // Creates the settings singleton if needed; getInstance never returns null, so this never
        // throws.
        Objects.requireNonNull(ReportSettings.getInstance());
        ReportData reportData = new ReportData(2);
        reportData.setPageName(belong);
        String json = null;
        HashMap<Object, Object> map = new HashMap<>();
        if (businessInfo != null && businessInfo.size() > 0) {
            map.put("businessInfo", businessInfo);
        }
        map.put("reportType", type);
        // Only presence matters; the provider data's contents are not copied into the record.
        if (providerData != null) {
            reportData.setProviderDataNeedReport(true);
        }
        map.put("skyeyeVersion", "1.1.53");
        try {
            // Keeps characters such as < and & literal instead of Gson's unicode escapes.
            json = new GsonBuilder().disableHtmlEscaping().create().toJson(map);
        } catch (Throwable e) {
            reportData.setNormal(false);
            reportData.setBusiness("skyeye_check");
            reportData.setModule(SkyeyeMonitorImpl.class.getSimpleName());
            reportData.setType("toJsonError");
            reportData.setDescribe(AssertionError.class.getSimpleName());
            reportData.setReportJson(new StringBuilder()
                    .append("business:").append(business).append(",").append("module:").append(module).append(",").append("type:").append(type)
                    .toString());
        }
        // json stays null only when toJson threw, so the error fields set above are returned.
        if (TextUtils.isEmpty(json)) {
            return reportData;
        }
        reportData.setNormal(isNormal);
        reportData.setBusiness(business);
        reportData.setModule("skyeye_" + module);
        reportData.setType(type);
        reportData.setDescribe(describe);
        reportData.setReportJson(json);
        return reportData;
    }

    /**
     * Keep stops shrinking from renaming fields, so the Gson field names in stored JSON stay
     * stable.
     */
    @Keep
    public static final class ReportData {
        public static final int FROM_BABEL = 1;
        public static final int FROM_SNIFFER = 2;
        public String reportJson = "";
        public String business = "";
        public String module = "";
        public String type = "";
        public String describe = "";
        /**
         * Defaults to 1; buildReportData never changes it.
         */
        public int weight = 1;

        public String babelJson;
        public String pageName;
        public boolean normal;
        public boolean needReportProviderData;

        /**
         * Set from the constructor; buildReportData passes FROM_SNIFFER, which is 2.
         */
        public int origin;

        public ReportData(int _origin) {
            this.origin = _origin;
        }

        public void setBabelMap(String map) {
            this.babelJson = map;
        }

        public void setBusiness(String business) {
            this.business = business;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setNormal(boolean normal) {
            this.normal = normal;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public void setProviderDataNeedReport(boolean need) {
            needReportProviderData = need;
        }

        public void setReportJson(String reportJsonObject) {
            this.reportJson = reportJsonObject;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }
}
