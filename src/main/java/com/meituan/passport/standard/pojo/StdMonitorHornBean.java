/*
 * Monitoring config that Gson fills from JSON, holding int thresholds and boolean switches. Fields
 * with SerializedName read the named keys, and the three fields without it match their Java names.
 * Any key missing from the JSON leaves the field at the Java default of 0 or false, because the
 * class has no initializers. StdMonitorHornUtils replaces its whole config with a parsed instance,
 * so the 100000 and 10 values seeded there do not carry over. Its disableReportRaptor flag decides
 * whether MonitorReporter also sends the threaded report.
 */
package com.meituan.passport.standard.pojo;

import com.google.gson.annotations.SerializedName;

public class StdMonitorHornBean {

    /**
     * Before any config is parsed, StdMonitorHornUtils seeds this field with 100000.
     */
    @SerializedName("passport_std_logout")
    public int stdLogout;

    //plugin.handle可以处理的耗时
    @SerializedName("passport_std_request_plugin_handle_time")
    public int stdRequestHitTime;

    //plugin.handle不可以处理的耗时
    @SerializedName("passport_std_request_plugin_unhandle_time")
    public int stdRequestNotHitTime;

    //Response请求上报阈值
    @SerializedName("passport_std_response_plugin_handle_time")
    public int stdResponseHitTime;

    //Response请求上报阈值
    @SerializedName("passport_std_response_plugin_unhandle_time")
    public int stdResponseNotHitTime;

    /**
     * Seeded with 100000 by StdMonitorHornUtils. A parsed JSON without this key sets it to 0.
     */
    @SerializedName("passport_std_request_oversize")
    public int stdRequestOversize;

    //关闭上报Raptor
    @SerializedName("passport_std_disable_report_raptor")
    public boolean disableReportRaptor;

    //关闭上报耗时监控
    public boolean disableBetterCostTime;

    //关闭上报拿不到uri的问题
    public boolean disableReportNullURI;

    //Request拦截上报阈值
    @SerializedName("passport_std_request_url")
    public int stdRequestUrl;

    //Response拦截上报阈值
    @SerializedName("passport_std_response_url")
    public int stdResponseUrl;

    //关闭V2、V3比较的监控
    public boolean disableReportTimeV2V3;

    @Override
    public String toString() {
        // Prints all twelve fields. StdMonitorHornUtils.parseConfig logs this string after each
        // parse attempt that does not throw.
        return "StdMonitorHornBean{" +
                "stdLogout=" + stdLogout +
                ", stdRequestHitTime=" + stdRequestHitTime +
                ", stdRequestNotHitTime=" + stdRequestNotHitTime +
                ", stdResponseHitTime=" + stdResponseHitTime +
                ", stdResponseNotHitTime=" + stdResponseNotHitTime +
                ", stdRequestOversize=" + stdRequestOversize +
                ", disableReportRaptor=" + disableReportRaptor +
                ", disableBetterCostTime=" + disableBetterCostTime +
                ", disableReportNullURI=" + disableReportNullURI +
                ", stdRequestUrl=" + stdRequestUrl +
                ", stdResponseUrl=" + stdResponseUrl +
                ", disableReportTimeV2V3=" + disableReportTimeV2V3 +
                '}';
    }
}
