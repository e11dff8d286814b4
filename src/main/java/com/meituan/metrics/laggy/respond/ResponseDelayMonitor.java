/*
 * Measures how long the app takes to respond to input events on the resumed page, and reports slow
 * responses. onPageResumed records the page name, decides from remote config whether the page is
 * sampled, and keeps a weak reference to the activity. onResponseStart then stores a
 * ResponseDurationModel under a key derived from the event start time and schedules a timeout
 * message with the same key. Whichever of onResponseEnd or ResponseTimeoutHandler removes the
 * record first sets the response time and posts a RespondEventReporter to the handler's looper;
 * the other finds nothing and returns.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.kitefly.ExceptionReporter;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.Named;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.laggy.respond.model.ResponseDurationModel;
import com.meituan.metrics.sampler.SamplerManager;
import com.meituan.metrics.util.MetricsUtils;
import com.meituan.metrics.util.thread.ThreadManager;
import com.meituan.metrics.window.callback.TouchCallbackManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 响应卡顿监控
 */
public final class ResponseDelayMonitor extends RespondLaggyListener {

    /**
     * Private so that only INSTANCE exists; it adds itself to the sampler manager's master list
     * while it is being built.
     */
    private ResponseDelayMonitor() {
        SamplerManager.Holder.INSTANCE.masterSamplers.add(this);
    }

    public static final ResponseDelayMonitor INSTANCE = new ResponseDelayMonitor();
    // 标识是否开启"响应卡顿监控"指标
    public static boolean enabled = false;
    /**
     * Delay in milliseconds before an unfinished response is treated as timed out; it is also the
     * response time recorded for a timed-out event.
     */
    public static int timeoutMillis = 3 * 1000;

    public String pageName = "";

    // 当前页面是否命中采样
    public boolean currentPageEnable;

    // 记录正在响应的Model
    public final ConcurrentHashMap<Integer, ResponseDurationModel> responseRecords = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, ResponseDurationModel> pendingRecords = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, ResponseDurationModel> stashedRecords = new ConcurrentHashMap<>();
    // 超时Handler
    public final ResponseTimeoutHandler timeoutHandler = new ResponseTimeoutHandler(ThreadManager.getInstance().getLooper());

    public final ExceptionReporter exceptionReporter = new ExceptionReporter("ResponseDelayMonitor", 1, 60000L);

    /**
     * Weak, so a finished activity can still be collected; onResponseStart gets null from it
     * before the first resume.
     */
    public WeakReference<Activity> activityRef;

    @Override
    public void onPageResumed(Activity activity, int activityId) {
        // When the metric is off, the page name, sampling flag and activity reference keep their
        // previous values.
        if (!enabled) {
            return;
        }

        String pageName = activity.getClass().getName();
        if (activity instanceof Named) {
            pageName = ((Named) activity).getName();
        }

        this.pageName = pageName;

        // 如果没有内部页面名称，无法走页面配置
        if (TextUtils.isEmpty(pageName)) {
            // A class name is never empty, so this branch is reached only through Named.getName.
            // It turns sampling off but still registers a touch listener on the activity.
            currentPageEnable = false;
            TouchCallbackManager.getInstance().addListener(activity, new RespondTouchListener(this));
        } else {
            MetricsRemoteConfigV2 remoteConfig = MetricsConfigManager.getInstance().remoteConfig;
            // A missing remote config counts as not sampled.
            currentPageEnable = remoteConfig != null && remoteConfig.isResponseEnable(this.pageName);
            MetricsLog.debugFormatted("RCF_R", "enterPage", this.pageName, currentPageEnable);
        }

        activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean isEnable() {
        return enabled;
    }

    /**
     * 记录响应开始时间，且每一个开始响应的事件都记录下来
     *
     * @param activityHash   Activity hashCode
     * @param eventStartTime 事件响应开始时间
     */
    @Override
    public void onResponseStart(int activityHash, long eventStartTime) {
        MetricsLog.debugFormatted("RCF_R", "onNativeResponseStart", "activityHash:", activityHash, "startTime:", eventStartTime, "currentPageEnable:", currentPageEnable);

        // Unsampled pages store nothing and schedule no timeout, so a matching onResponseEnd finds
        // no record.
        if (!currentPageEnable) {
            return;
        }
        // 取开始时间的低30位加偏移，作为超时Message的what
        int startTimeHash = (int) (eventStartTime & 0x3fffffffL) + 65536;
        ResponseDurationModel model = new ResponseDurationModel(eventStartTime, this.pageName, this.activityRef != null ? this.activityRef.get() : null);

        Activity activity = this.activityRef != null ? this.activityRef.get() : null;
        Map<String, Object> params = MetricsUtils.getExtraParams(activity, null, "response");
        // Extras are attached only when non-empty; otherwise the model's field is left as it was.
        if (params != null && params.size() > 0) {
            model.extras = params;
        }
        // The key keeps the low 30 bits of the start time and adds 65536, so it stays a positive
        // int. For example, a start of 1,073,741,825 ms gives 1 + 65536 = 65537. Two starts with
        // equal low bits share a key, and the later put replaces the earlier record.
        responseRecords.put(startTimeHash, model);

        // 开启定时器，到时间后判断响应是否完成，没有则记录
        Message message = Message.obtain(timeoutHandler);
        message.what = startTimeHash;
        MetricsLog.debug("RCF_R", "sendTimeoutMsg");
        // The message's what equals the record key, which is how both onResponseEnd and the
        // handler find this event.
        timeoutHandler.sendMessageDelayed(message, timeoutMillis);
    }

    /**
     * 响应结束，将响应时间记录下来并移除对应的超时事件
     *
     * @param activityHash Activity hashCode
     * @param startTime    对应事件的开始响应时间
     */
    @Override
    public void onResponseEnd(int activityHash, long startTime) {
        MetricsLog.debugFormatted("RCF_R", "onNativeResponseEnd activityHash:", activityHash, "startTime:", startTime);

        // Must match the key formula in onResponseStart, or neither the timeout message nor the
        // record would be found.
        int startTimeHash = (int) (startTime & 0x3fffffffL) + 65536;
        // 响应正常结束，移除超时发送的Message
        MetricsLog.debugFormatted("RCF_R", "removeTimeoutMsg startTimeHash:", startTimeHash);
        // Removing the message stops the timeout. The remove on the concurrent map then decides
        // whether this method or the handler owns the model, so each stored record is reported at
        // most once.
        timeoutHandler.removeMessages(startTimeHash);
        final ResponseDurationModel model = responseRecords.remove(startTimeHash);

        if (model == null) {
            return;
        }

        // startTime is in uptime milliseconds, so the duration uses the same clock. An end within
        // the same millisecond gives 0, which isReportable rejects.
        model.responseTime = SystemClock.uptimeMillis() - model.startTime;

        if (model.isReportable()) {
            // Reporting runs later on the handler's looper, not on the caller's thread.
            timeoutHandler.post(new RespondEventReporter(this, model));
        }
    }

    /**
     * 响应超时Handler
     */
    public static final class ResponseTimeoutHandler extends Handler {

        public ResponseTimeoutHandler(Looper looper) {
            super(looper);
        }

        /**
         * 如果添加的Message被执行，说明响应未在超时时间内完成，按超时时长记录。
         *
         * @param msg 事件开始响应的时候，添加的Message
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            MetricsLog.debugFormatted("RCF_R", "ResponseTimeoutHandler", msg.what);
            final ResponseDelayMonitor instance = ResponseDelayMonitor.INSTANCE;
            // A record that is still present means onResponseEnd did not run within timeoutMillis.
            // The response is then recorded as exactly timeoutMillis, not as its real length.
            final ResponseDurationModel model = instance.responseRecords.remove(msg.what);
            if (model == null) {
                return;
            }

            model.responseTime = timeoutMillis;
            if (model.isReportable()) {
                instance.timeoutHandler.post(new RespondEventReporter(instance, model));
            }
        }
    }
}
