/*
 * Static helpers that read and write the Intent extras the router relies on: target and source
 * class names, data URIs, the page-from trail, and an intent key from ArbiterKeyStore. A null
 * Intent yields null or leaves nothing written.
 */
package com.sankuai.meituan.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class RouterUtils {

    // router页面来源信息
    public static final String KEY_ROUTER_PAGE_FROM = "router_page_from";

    // 忽略路由拦截
    public static final String KEY_ROUTER_SKIP_INTERCEPT = "router_skip_intercept";

    /**
     * Set by each execStartActivity override in RouteInstrumentation; tells the three-argument
     * newActivity that the launch was already routed.
     */
    public static final String KEY_INNER_JUMP = "inner_jump";

    /**
     * Carries RouteInstrumentation.coldLaunch as it stood when the Intent was started or created.
     */
    public static final String KEY_COLD_LAUNCH = "cold_launch";

    /**
     * Only an Activity with a component gives a class name; any other context gives null.
     */
    public static String getActivityClassName(Context context) {
        if (context instanceof Activity) {
            ComponentName componentName = ((Activity) context).getComponentName();
            if (componentName != null) {
                return componentName.getClassName();
            }
        }

        return null;
    }

    /**
     * An explicit component wins; otherwise the class is resolved through RouteMatcher only when
     * salverClassName is true, else null.
     */
    public static String getTargetClassName(Context context, Intent intent, boolean salverClassName) {
        if (context == null || intent == null) {
            return null;
        } else if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        } else if (salverClassName) {
            return RouteMatcher.resolveActivityName(context, intent);
        }
        return null;
    }

    public static String getActivityUri(Context context) {
        if (context instanceof Activity) {
            return getIntentUri(((Activity) context).getIntent());
        }
        return null;
    }

    public static String getIntentUri(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return null;
        }
        return intent.getData().toString();
    }

    public static void putPageFrom(Intent intent, Context context) {
        if (intent == null || context == null) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        String className = getActivityClassName(context);
        String uri = getActivityUri(context);
        if (!TextUtils.isEmpty(className)) {
            stringBuilder.append(className).append("; ");
        }
        if (!TextUtils.isEmpty(uri)) {
            stringBuilder.append(uri);
        }
        if (stringBuilder.length() > 0) {
            intent.putExtra(KEY_ROUTER_PAGE_FROM, stringBuilder.toString());
        }
    }

    public static void putIntentKey(Context context,Intent intent){
        if (intent == null){
            return;
        }
        // The key comes from loadOrCreateKey for this context and is stored under intentKey.
        String intentKey =  ArbiterKeyStore.loadOrCreateKey(context);
        intent.putExtra("intentKey",intentKey);
    }
}
