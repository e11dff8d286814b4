/*
 * Reacts to launch-state changes by turning the app's launch Intent into a lookup key. When the
 * owner's activityMap has that key, it enters the mapped scene on StateChangeMonitor. Explicit
 * intents use the flattened component name, and one WeChat entry activity is further split by its
 * command type. Implicit intents use the data URI cut just after its authority.
 * MetricsRuntime.launchIntent and owner.activityMap must be set before a state other than UNKNOWN
 * is dispatched; otherwise the call returns without effect.
 */
package com.meituan.metrics;

import android.content.ComponentName;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.common.StateChangeMonitor;

import org.json.JSONException;

public final class IntentStateListener implements MetricsRuntime.LaunchStateListener {
    public final MetricsReporter owner;

    public IntentStateListener(MetricsReporter owner) {
        this.owner = owner;
    }

    private static final String TAG = "Metrics.BgExp";

    @Override
    public void onLaunchStateChanged(MetricsRuntime.LaunchState launchState) {
        MetricsLog.debugFormattedSafe(TAG, "IntentState: %s", launchState);
        // Only UNKNOWN is filtered out. PENDING and START each run the full lookup every time they
        // are dispatched.
        if (launchState == MetricsRuntime.LaunchState.UNKNOWN) {
            MetricsLog.debug(TAG, "IntentState is UNKNOWN, return!");
            return;
        }
        // The intent is read from the shared runtime singleton, not passed in with the state.
        Intent intent = MetricsRuntime.getInstance().launchIntent;
        if (intent == null) {
            MetricsLog.debug(TAG, "intent is null, return!");
            return;
        }

        String fullComponentName = null;
        ComponentName componentName = intent.getComponent();

        if (componentName != null) {
            // Scene 1: 明确指定了 ComponentName (显式跳转)
            fullComponentName = componentName.flattenToString();
            // 微信特殊处理
            if ("com.tencent.mm/com.tencent.mm.plugin.base.stub.WXEntryActivity".equals(fullComponentName)) {
                BaseBundle bundle = intent.getExtras();
                if (bundle != null) {
                    Object o = bundle.get("_wxapi_command_type");
                    if (o != null) {
                        // The cast assumes the extra is an Integer. Any other type throws
                        // ClassCastException, which is not caught here and propagates to the
                        // dispatcher.
                        int commandType = (int) o;
                        String targetName = String.valueOf(commandType);
                        MetricsLog.debugFormattedSafe(TAG, "WXEntryActivity _wxapi_command_type: %s (Type: %s)", targetName, o.getClass().getSimpleName());
                        fullComponentName = fullComponentName + "_" + targetName;
                    } else {
                        // 有 extras 但没有命令类型时不匹配
                        fullComponentName = null;
                    }
                }
            }
        } else {
            // Scene 2: 隐式跳转 (Scheme / Action)
            String dataString = intent.getDataString();
            if (!TextUtils.isEmpty(dataString)) {
                // 截取到 Authority 之后的第一个 "/"
                // 例如: app://host.example/product?id=123 -> app://host.example/
                int schemeIndex = dataString.indexOf("://");
                if (schemeIndex != -1) {
                    int pathStart = dataString.indexOf("/", schemeIndex + 3);
                    if (pathStart != -1) {
                        fullComponentName = dataString.substring(0, pathStart + 1);
                    } else {
                        fullComponentName = dataString;
                    }
                } else {
                    // Data without "://", such as "tel:123", is used whole as the key.
                    fullComponentName = dataString;
                }
            }
        }

        // The key is empty, and processing stops here, in two cases: the intent has neither a
        // component nor data, or it is the WeChat activity with extras that lack a command type.
        if (!TextUtils.isEmpty(fullComponentName)) {
            MetricsLog.debugFormattedSafe(TAG, "fullComponentName\uff1a%s", fullComponentName);

            // 查找配置并进入场景
            if (owner.activityMap != null) {
                if (owner.activityMap.has(fullComponentName)) {
                    try {
                        String sceneName = owner.activityMap.getString(fullComponentName);
                        MetricsLog.debugFormattedSafe(TAG, "Found in bg_exception_activity_map: %s", fullComponentName + " -> " + sceneName);
                        StateChangeMonitor.enterScene(sceneName);
                    } catch (JSONException ignored) {
                    }
                }
            }
        }
    }
}
