/*
 * Runnable that sends one network location request for GearsLocator2 and feeds a usable answer
 * back to GearsLocator. It builds a fresh callback, checks connectivity, fills request parameters,
 * requires radio or wifi data, then posts through a new RequestSender stored on the owner. The
 * answer is tagged post_after_db with the task's request id, recorded in owner.reportInfo and
 * reported. Only fixes with valid coordinates reach GearsLocator.updateLocation. Every early exit
 * except the no-network one reports reportInfo with an error code.
 */
package com.meituan.android.common.locate.locator;

import android.os.Bundle;

import com.meituan.android.common.locate.ExceptionReportUtils;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.platform.logs.LocateLogManager;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONObject;

public final class PostAfterDbTask implements Runnable {
    public final GearsLocator2 owner;
    public final String requestId;

    public PostAfterDbTask(final GearsLocator2 owner, final String requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        // The callback is replaced on each run before the network check, so even a run that
        // returns early leaves a new callback on the owner.
        this.owner.callback = GearsLocator.createCallback(this.owner.locator.context);
        GearsLocator.LocationCallback coordinator = this.owner.callback;
        final String requestId = this.requestId;
        // This exit sends no report and comes before reportInfo is tagged.
        if (!LocationUtils.isNetworkConnected(this.owner.locator.context)) {
            LogUtils.log("network unconnected!");
            LocateLogger.log(" GearsLocatorV3::network is not connected", 3);
            return;
        }
        JSONObject params = new JSONObject();
        this.owner.reportInfo.put("from", "post_after_db");
        try {
            this.owner.fillParams(params);
        } catch (Throwable e) {
            LogUtils.logThrowable(GearsLocator2.class, e);
            LocationUtils.logMessage("get parameters exception: " + e.getMessage());
            LocateLogger.log("recoupPost isAutoLocate but have no track points throwable e=" + e.getMessage(), 3);
            // error_code 2 marks a parameter failure; 1 below marks missing radio and wifi data.
            this.owner.reportInfo.put("error_code", String.valueOf(2));
            LocateLogManager.getInstance().report(this.owner.reportInfo);
            return;
        }
        if (!GearsLocator.hasRadioOrWifiInfo(this.owner.locator, params)) {
            LogUtils.log("error: no hasRadioInfo or hasWifiInfo,so no request");
            LocationUtils.logMessage("no radioInfo and wifiInfo");
            LocationUtils.logParams(params);
            LocateLogger.log("recoupPost no radioInfo and wifiInfo ", 3);
            this.owner.reportInfo.put("error_code", String.valueOf(1));
            LocateLogManager.getInstance().report(this.owner.reportInfo);
            return;
        }
        LocateLogger.log(" GearsLocatorV3::recoupPost prepare to post,request id is:" + this.owner.requestId, 3);
        ExceptionReportUtils.setLogLevel(3);
        RequestSender sender = this.owner.requestSender = new RequestSender(this.owner.locator.context, this.owner.locator.requestConfig, this.owner.locator.requestOptions);
        // Set before posting and left set whether or not post returns a fix.
        GearsLocator.postStarted = true;
        // Uses the request id given to this task, while the log line above prints owner.requestId.
        MtLocation result = sender.post(params, this.owner.locator.postConfig, requestId);
        // A null answer ends the task with no report and no update.
        if (result != null) {
            result.setFrom("post_after_db");
            Bundle bundle = result.getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("from", "post_after_db");
            bundle.putString("reqId", requestId);
            result.setExtras(bundle);
            this.owner.reportInfo.put("location", GearsLocator.formatLocation(this.owner.locator, result));
            LocateLogManager.getInstance().report(this.owner.reportInfo);
            LocateLogger.logLocation(result, "recoupPost", "", 2);
            // An answer with invalid coordinates is still reported above but is not passed to
            // updateLocation.
            if (LocationUtils.isValidLatLon(result)) {
                LogUtils.log("GearsLocatorV3::update after db");
                GearsLocator.updateLocation(this.owner.locator, result, coordinator);
            } else {
                LocateLogger.log(" GearsLocatorV3::update after db:: location invalid ", 2);
            }
        }
    }
}
