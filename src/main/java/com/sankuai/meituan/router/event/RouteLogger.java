/*
 * Builds a LogEvent for each route and decides how the event gets its outcome. recordRoute fills
 * the event either from the intents alone or, when a RouteConfig exists, through a RouteTrace
 * whose config details are also stored as JSON in downgrade. dispatchEvent then either attaches
 * the event to the target intent, to be finished later by logRouteResult, or marks a result and
 * passes it to LogCollector. A listener registered in the private constructor completes those
 * collected events once the activity start finishes. The one shared instance is reached through
 * SingletonHolder.
 */
package com.sankuai.meituan.router.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.sankuai.meituan.arbiter.hook.DebugLogUtil;
import com.sankuai.meituan.arbiter.hook.LogCollector;
import com.sankuai.meituan.router.ArbiterLoadingActivity;
import com.sankuai.meituan.router.config.RouteConfig;
import com.sankuai.meituan.router.RouterUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * RouteLogger Routing processing result recorder
 */
public final class RouteLogger {

    //Whether enabled
    public boolean enabled = true;

    //GSON class
    public Gson gson = new Gson();

    /**
     * The user records the routing events
     *
     * @param context          context used to resolve the target activities
     * @param originContext    source context
     * @param srcIntent        User initiated Intent
     * @param targetIntent     Intent for actual startup target
     * @param config           Route configuration
     * @param errorMsg         Error information
     */
    public final void recordRoute(Context context, Context originContext, Intent srcIntent, Intent targetIntent, RouteConfig config, String errorMsg) {
        // When disabled, no event is built; the collector listener registered in the constructor
        // still logs.
        if (!enabled) {
            return;
        }
        //Without route config there is no RouteTrace data, the event is filled from the intents only
        if (config == null) {
            // Only the intent-derived fields are set here, so downgrade stays null.
            LogEvent event = new LogEvent();
            event.originActivity = RouterUtils.getActivityClassName(originContext);
            event.originUri = RouterUtils.getActivityUri(originContext);
            event.targetSrcActivity = RouterUtils.getTargetClassName(context, srcIntent, false);
            event.targetSrcUri = RouterUtils.getIntentUri(srcIntent);
            event.targetFinalActivity = RouterUtils.getTargetClassName(context, targetIntent, true);
            event.targetFinalUri = RouterUtils.getIntentUri(targetIntent);
            dispatchEvent(event, targetIntent, errorMsg);
        } else {
            RouteTrace trace = new RouteTrace();
            // Stored as 1 for online config and 0 otherwise, and written into the JSON as the
            // string "1" or "0".
            trace.dataFrom = config.isFromOnline ? 1 : 0;
            trace.originActivity = RouterUtils.getActivityClassName(originContext);
            trace.originUri = RouterUtils.getActivityUri(originContext);
            trace.targetFinalActivity = RouterUtils.getTargetClassName(context, targetIntent, true);
            trace.targetFinalUri = RouterUtils.getIntentUri(targetIntent);
            RouteConfig.Config_Activity configActivity = config.activity;
            if (configActivity != null) {
                trace.srcUri = configActivity.srcUri;
                trace.srcActivity = configActivity.src;

                Uri uri = !TextUtils.isEmpty(configActivity.targetUri) ? Uri.parse(configActivity.targetUri) : null;
                Uri target = !TextUtils.isEmpty(configActivity.target) ? Uri.parse(configActivity.target) : null;
                Uri finalUri = (target != null) ? RouteConfig.mergeUri(configActivity.target, uri, target) : null;
                trace.targetUri = (finalUri != null) ? finalUri.toString() : configActivity.targetUri;
                trace.targetActivity = configActivity.targetActivity;
            }
            trace.params = config.params;

            LogEvent event = new LogEvent();
            event.originActivity = trace.originActivity;
            event.originUri = trace.originUri;
            event.targetSrcActivity = trace.srcActivity;
            event.targetSrcUri = trace.srcUri;
            event.targetFinalActivity = trace.targetFinalActivity;
            event.targetFinalUri = trace.targetFinalUri;
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("srcActivity", trace.srcActivity);
            eventMap.put("srcUri", trace.srcUri);
            eventMap.put("targetActivity", trace.targetActivity);
            eventMap.put("targetUri", trace.targetUri);
            eventMap.put("dataFrom", "" + trace.dataFrom);
            // params is added only when it is non-empty, so an empty map leaves no "params" key in
            // the JSON.
            if (trace.params != null && trace.params.size() > 0) {
                eventMap.put("params", trace.params);
            }
            event.downgrade = gson.toJson(eventMap);
            dispatchEvent(event, targetIntent, errorMsg);
        }
    }

    /**
     * Record the start result
     *
     * @param intent    Intent carrying the event object
     * @param result    results，0 failure，1 succeeded
     * @param errorCode Error code，0 Default
     * @param errorMsg  Error information
     */
    public final void logRouteResult(Intent intent, int result, int errorCode, String errorMsg) {
        if (!enabled) {
            return;
        }
        // The event is read from the "log_event" extra that dispatchEvent puts on the intent for
        // the loading activity; intents without it are ignored.
        LogEvent event = intent.getParcelableExtra("log_event");
        if (event == null) {
            return;
        }
        event.routeResult = result;
        // Appends errorMsg to any earlier reason instead of overwriting it, and stores errorCode
        // even when errorMsg is empty.
        event.setErrorReason(errorCode, errorMsg);
        DebugLogUtil.log("event=", event);
    }

    /**
     * dispatch a event
     *
     * @param event     event object
     * @param intent    Target Intent
     * @param errorMsg  Error message
     */
    public final void dispatchEvent(@NonNull final LogEvent event, Intent intent, String errorMsg) {
        // Success path: no error message, a non-null intent, and at least one of final activity or
        // final URI set.
        if (TextUtils.isEmpty(errorMsg) && intent != null && (!TextUtils.isEmpty(event.targetFinalActivity) || !TextUtils.isEmpty(event.targetFinalUri))) {
            // When the final target is the loading activity, routeResult is left unset and the
            // event rides on the intent; logRouteResult supplies the result later. The lock on
            // this shared logger serializes these intent updates across threads.
            if (TextUtils.equals(ArbiterLoadingActivity.class.getName(), event.targetFinalActivity)) {
                synchronized (this) {
                    intent.setExtrasClassLoader(LogEvent.class.getClassLoader());
                    intent.putExtra("log_event", event);
                }
            } else {
                // Marked successful before the start happens; the listener resets it to 0 if the
                // start reports an error.
                event.routeResult = 1;
                LogCollector.instance().addLogForExecStartActivity("log_event", event);
            }
        } else {
            event.routeResult = 0;
            // An error message takes precedence (code 2). Otherwise, for example with a null
            // intent or with both final fields empty, code 3 is used with a fixed reason. Either
            // way routeReason is overwritten, not appended.
            if (!TextUtils.isEmpty(errorMsg)) {
                event.errorCode = LogEvent.INTENT_ERROR_CODE;
                event.routeReason = errorMsg;
            } else {
                event.errorCode = LogEvent.FINAL_INTENT_ERROR_CODE;
                event.routeReason = "finalIntent, finalActivity, targetFinalUri is empty";
            }
            LogCollector.instance().addLogForExecStartActivity("log_event", event);
        }
    }

    /**
     * Runs once, when SingletonHolder is first loaded, and registers the listener that completes
     * events collected by dispatchEvent.
     */
    private RouteLogger() {
        LogCollector.instance().setLogListener(new LogCollector.LogListener() {
            @Override
            public final void onExecStartActivityFinish(Map<String, Object> logData) {
                if (logData == null || logData.size() == 0) {
                    return;
                }
                Object event = logData.get("log_event");
                Object error = logData.get("error");
                // Only LogEvent payloads are handled; if an error is present, the event becomes
                // failed with code 1 and the error text is appended to its reasons.
                if (event instanceof LogEvent) {
                    LogEvent originEvent = (LogEvent) event;
                    if (error != null) {
                        originEvent.routeResult = 0;
                        originEvent.setErrorReason(LogEvent.BINDER_RECORD_ERROR_CODE, error.toString());
                    }
                    DebugLogUtil.log("event=", originEvent);
                }
            }
        });
    }

    /**
     * LazyLoad Singleton
     */
    public static final class SingletonHolder {
        /**
         * Built lazily on first access, and JVM class initialization makes that creation happen
         * once even across threads.
         */
        public static final RouteLogger instance = new RouteLogger();

        private SingletonHolder() {
        }
    }
}
