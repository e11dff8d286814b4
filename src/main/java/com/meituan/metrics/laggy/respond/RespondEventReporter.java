/*
 * Builds and sends one response-duration log entry from a finished measurement. As a Runnable,
 * run() first records the model in the metrics collector. It then assembles a tag map from a copy
 * of the model's extras, the page fields, the activity's custom params and params looked up by
 * start wall time. Depending on config, it adds a business-module name and touch details read from
 * the shared ViewTouchRecorder's responseEvents queue. It finally reports the map with the
 * response time through Babel. Because the map is a fresh copy on each run, the model's own extras
 * map is never written to.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.laggy.respond.model.ResponseDurationModel;
import com.meituan.metrics.util.MetricsUtils;
import com.meituan.metrics.view.event.TouchRecord;
import com.meituan.metrics.view.event.TouchRecordManager;
import com.meituan.metrics.view.event.ViewEventInfo;
import com.meituan.metrics.view.event.ViewTouchRecorder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the monitor, used for its activity reference and exception reporter, and the measured
 * model; nothing is computed until run().
 */
public final class RespondEventReporter implements Runnable {
    @NonNull
    public final ResponseDelayMonitor monitor;
    @NonNull
    public final ResponseDurationModel model;

    public RespondEventReporter(@NonNull ResponseDelayMonitor monitor, @NonNull ResponseDurationModel model) {
        this.monitor = monitor;
        this.model = model;
    }

    @Override
    public void run() {
        MetricsLog.debugFormatted("RCF_R", "report R event", model);
        MetricsManager.getInstance().collector.record(model);

        // 提取session相关信息
        Map<String, Object> lxSessionInfoMap = null;
        // If copying the extras throws, the error and the page identity go to the monitor's
        // exception reporter and the map stays null, so the report still goes out on an empty base
        // map created below.
        try {
            if (model.extras == null) {
                lxSessionInfoMap = new HashMap<>();
            } else {
                lxSessionInfoMap = new HashMap<>(model.extras);
            }
        } catch (Throwable throwable) {
            // 复制params失败时上报异常及页面信息
            HashMap<String, String> exceptionInfo = new HashMap<>();
            exceptionInfo.put("pageName", model.pageName);
            exceptionInfo.put("techStack", model.techStack);
            exceptionInfo.put("responseTime", String.valueOf(model.responseTime));
            exceptionInfo.put("gatherSource", model.gatherSource);
            exceptionInfo.put("pageBundle", model.pageBundle);
            exceptionInfo.put("pageNickname", model.pageNickname);
            monitor.exceptionReporter.report(throwable, exceptionInfo);
        }
        if (lxSessionInfoMap == null) {
            lxSessionInfoMap = new HashMap<>();
        }

        // These page fields are put after the extras copy, so they overwrite extras entries with
        // the same keys; custom params and lx params merged afterwards overwrite them in turn.
        lxSessionInfoMap.put("techStack", model.techStack);
        lxSessionInfoMap.put("pageName", model.pageName);
        lxSessionInfoMap.put("gatherSource", model.gatherSource);
        lxSessionInfoMap.put("pageBundle", model.pageBundle);
        lxSessionInfoMap.put("pageNickname", model.pageNickname);
        lxSessionInfoMap.put("renderType", model.renderType);
        // params取出后可能为null
        Map<String, Object> customParams = MetricsUtils.getCustomParams(
                monitor.activityRef == null ? null : (Activity) monitor.activityRef.get());
        // The activity comes from the monitor's weak reference, so null is passed when there is no
        // reference, and a null result simply adds nothing.
        if (customParams != null) {
            lxSessionInfoMap.putAll(customParams);
        }
        // Params keyed by the model's start wall time are merged last among the params, so they
        // win over custom params on key clashes.
        Map<String, Object> lxValMap = MetricsUtils.getLxParams(model.startWallTime);
        if (lxValMap != null) {
            lxSessionInfoMap.putAll(lxValMap);
        }

        // 获取biz_module
        if (MetricsConfigManager.getInstance().isBizModuleEnable(model.pageNickname)) {
            ViewTouchRecorder recorder = ViewTouchRecorder.SingletonHolder.INSTANCE;
            ConcurrentLinkedQueue<ViewEventInfo> eventInfos = recorder.responseEvents;
            String bizModule = "";
            if (eventInfos != null && eventInfos.size() != 0) {
                // 取第一个非滚动且带有标识的事件
                for (ViewEventInfo info : recorder.responseEvents) {
                    if (info != null && !info.isScrollView && !TextUtils.isEmpty(info.pageName)) {
                        bizModule = info.pageName;
                        break;
                    }
                }
            }
            lxSessionInfoMap.put("biz_module", bizModule);
        }

        // 获取触点信息
        if (MetricsConfigManager.getInstance().isTouchInfoEnable()) {
            ViewTouchRecorder recorder = ViewTouchRecorder.SingletonHolder.INSTANCE;
            ConcurrentLinkedQueue<ViewEventInfo> eventInfos = recorder.responseEvents;
            JSONObject touchObject;
            if (eventInfos != null && eventInfos.size() != 0) {
                touchObject = new JSONObject();
                JSONArray scrollViewInfos = new JSONArray();
                // Any exception while filling the JSON drops all touch info for this report rather
                // than sending a partial object.
                try {
                    for (ViewEventInfo info : recorder.responseEvents) {
                        if (info == null) {
                            continue;
                        }
                        if (info.isScrollView) {
                            JSONObject scrollObject = new JSONObject();
                            ViewTouchRecorder.putCommonFields(info, scrollObject);
                            Point scrollOffset = info.upOffset;
                            scrollObject.put("scrollX", scrollOffset.x);
                            scrollObject.put("scrollY", scrollOffset.y);
                            Point viewOrigin = info.viewFrameOrigin;
                            JSONObject frameObject = new JSONObject();
                            frameObject.put("x", viewOrigin.x);
                            frameObject.put("y", viewOrigin.y);
                            frameObject.put("w", info.width);
                            frameObject.put("h", info.height);
                            scrollObject.put("scrollViewFrame", frameObject);
                            scrollViewInfos.put(scrollObject);
                            continue;
                        }
                        ViewTouchRecorder.putCommonFields(info, touchObject);
                        PointF touchPoint = info.upInWindow;
                        float touchX = touchPoint.x;
                        float touchY = touchPoint.y;
                        // A touch point of exactly (0, 0) is treated as unset and leaves
                        // touchInWindow out, while (0, 12.5) is still written.
                        if (touchX != 0.0F || touchY != 0.0F) {
                            JSONObject touchInWindow = new JSONObject();
                            touchInWindow.put("x", touchX);
                            touchInWindow.put("y", touchY);
                            touchObject.put("touchInWindow", touchInWindow);
                        }
                        Point hitViewPosition = info.screenLocation;
                        float hitX = hitViewPosition.x;
                        float hitY = hitViewPosition.y;
                        // A screen location of (0, 0) likewise skips hitViewInWindow; the continue
                        // only ends this event, since this is its last step.
                        if (hitX == 0.0F && hitY == 0.0F) {
                            continue;
                        }
                        JSONObject hitViewInWindow = new JSONObject();
                        hitViewInWindow.put("x", hitX);
                        hitViewInWindow.put("y", hitY);
                        hitViewInWindow.put("w", info.width);
                        hitViewInWindow.put("h", info.height);
                        touchObject.put("hitViewInWindow", hitViewInWindow);
                    }
                    if (scrollViewInfos.length() > 0) {
                        touchObject.put("scrollViewInfos", scrollViewInfos);
                    }
                } catch (Exception e) {
                    touchObject = null;
                }
            } else {
                touchObject = null;
            }
            // touchType is added only when touch info was written; it comes from
            // TouchRecordManager's current record, "move" if it moved and "click" otherwise.
            if (touchObject != null && touchObject.length() > 0) {
                lxSessionInfoMap.put("touchInfo", touchObject);
                // 获取touchType
                TouchRecord accurateTouchRecord = TouchRecordManager.getInstance().touchRecord;
                if (accurateTouchRecord != null) {
                    lxSessionInfoMap.put("touchType", accurateTouchRecord.moved ? "move" : "click");
                }
            }
        }
        // $sr is put after every merge, so extras or params can't override the model's sampling
        // rate.
        lxSessionInfoMap.put("$sr", model.samplingRate);

        // The response time is the logged value under tag metricx.response.duration on channel m0,
        // and the assembled map is attached as optional tags before Babel.report sends it.
        Log.Builder builder = new Log.Builder("")
                .value(model.responseTime)
                .tag("metricx.response.duration")
                .reportChannel("m0")
                .lv4LocalStatus(true);
        builder.optional(lxSessionInfoMap);

        MetricsLog.debugFormatted("RCF_R", "report R tags", lxSessionInfoMap);
        Babel.report(builder.build());
    }
}
