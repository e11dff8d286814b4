/*
 * Forwards script calls to Logan through four bridge APIs: upload a day's logs, write a line, log
 * an event, and flush to local storage. Each method hands its request to Logan and then reports
 * success with a null result through the MsiContext. Only upload depends on NVLinker, for the
 * initialization check and the union ID. The shared date formatter supplies the default upload
 * day.
 */
package com.meituan.msi.api.Logan;

import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.meituan.android.time.SntpClock;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

import dianping.com.nvlinker.NVLinker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志相关上报接口
 */
public class LoganAPI implements IMsiApi {

    /**
     * Builds the default upload day as a year-month-day string. It is static, so every upload call
     * shares this one formatter.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 上传日志
     */
    @MsiApiMethod(name = "loganUpload", request = UploadParam.class)
    public void upload(UploadParam uploadParam, MsiContext msiContext) {
        // Stops with 500 and error 20001 before calling Logan, because the upload needs the union
        // ID from NVLinker.
        if (!NVLinker.isLinkerInit()) {
            msiContext.onErrorWithDetail(500, "inner error", MsiErrors.createError(20001));
            return;
        }

        // A non-empty bizidString wins. Otherwise the numeric bizid is turned into text, so bizid
        // 7 becomes "7".
        String bizid = TextUtils.isEmpty(uploadParam.bizidString) ? String.valueOf(uploadParam.bizid) : uploadParam.bizidString;

        // Uploads exactly one day: the request's date string as given, or else today taken from
        // the SNTP-corrected clock.
        Logan.s(!TextUtils.isEmpty(uploadParam.date) ? new String[]{uploadParam.date} :
                new String[]{dateFormat.format(new Date(SntpClock.currentTimeMillis()))}, NVLinker.getUnionID(), bizid);
        msiContext.onSuccess(null);
    }

    /**
     * 写入日志
     */
    @MsiApiMethod(name = "loganWrite", request = WriteParam.class)
    public void write(WriteParam writeParam, MsiContext msiContext) {
        Logan.w(writeParam.logString, writeParam.logType, writeParam.logTags);
        msiContext.onSuccess(null);
    }

    /**
     * Logan提供Event的方式
     */
    @MsiApiMethod(name = "loganEvent", request = EventParam.class)
    public void event(EventParam eventParam, MsiContext msiContext) {
        // Copies the details into a map of Object values for logEvent. A null logDetails sends an
        // empty map.
        HashMap<String, Object> params = new HashMap<>();
        if (eventParam.logDetails != null) {
            for (Map.Entry<String, String> entry : eventParam.logDetails.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        Logan.logEvent(eventParam.logTag, eventParam.logDesc, params);
        msiContext.onSuccess(null);
    }

    /**
     * Logan提供立刻刷日志到本地的方法
     */
    @MsiApiMethod(name = "loganFlush")
    public void flush(MsiContext msiContext) {
        // Pushes buffered log entries to local storage right away.
        Logan.appenderFlush();
        msiContext.onSuccess(null);
    }
}
