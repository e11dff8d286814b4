/*
 * Intercepts Activity launches passing through these Instrumentation hooks, looks up a route
 * configuration for the target Activity or URI, and rewrites the Intent in place before handing it
 * to the superclass. The execStartActivity overloads cover launches made from inside the app and
 * tag them as inner jumps. The three-argument newActivity routes only Intents lacking that tag,
 * and redirects to a loading Activity when the rewritten Intent resolves elsewhere. Each routing
 * pass runs getRouteConfig, then processIntent2, then usually dispatchToPageHandler, all under
 * this instance's lock. A processed-marker extra keeps one Intent from being rewritten twice.
 */
package com.sankuai.meituan.router;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.util.StringConcatUtil;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.arbiter.hook.DebugLogUtil;
import com.sankuai.meituan.arbiter.hook.MTInstrumentation;
import com.sankuai.meituan.arbiter.hook.Utils;
import com.sankuai.meituan.router.config.RouteConfig;
import com.sankuai.meituan.router.config.RouteConfigProvider;
import com.sankuai.meituan.router.config.RouteConfigUtils;
import com.sankuai.meituan.router.event.RouteLogger;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RouteInstrumentation extends MTInstrumentation {

    /**
     * Context given at construction; its package name builds the loading-Activity component, and
     * it is handed to the route logger.
     */
    public volatile Context context;
    /**
     * Local route configs, consulted only after the online lookup in getRouteConfig finds nothing;
     * while null, no local lookup happens.
     */
    public volatile RouteConfigProvider configProvider;
    /**
     * Fallback handler checked in dispatchToPageHandler when no handler is registered under the
     * URI key.
     */
    public volatile PageRouter pageRouteHandler;
    /**
     * True until the first newActivity call on this instance; copied into each Intent under
     * KEY_COLD_LAUNCH, so a page can tell whether it was started before any Activity had been
     * created here.
     */
    public volatile boolean coldLaunch = true;

    /**
     * Process-wide flag: the first sampled match made through a URI pattern rather than a
     * class-name pattern gets a firstUriConfig tag; the flag is then cleared, so later matches do
     * not get the tag.
     */
    public static boolean isFirstUriConfig = true;
    /**
     * Extra name built from this class's name, so it does not clash with caller extras; its
     * presence tells processIntent2 the Intent was already rewritten.
     */
    public static final String processedExtraKey = RouteInstrumentation.class.getName() + "_intent_processed";

    public static HashMap<String, PageRouter> pageRouteHandlers = new HashMap<>();
    /**
     * Set before the service lookup, so loading is attempted at most once per process even when
     * the lookup returns null.
     */
    public static boolean handlersLoaded = false;

    /**
     * 加载PageRouteHandler，每次app首次启动尽量调用一次即可
     */
    public static void loadRouteHandlers() {
        // Not synchronized itself; the only caller shown is dispatchToPageHandler, which the
        // routing paths invoke while holding this instance's lock.
        if (handlersLoaded) {
            return;
        }

        handlersLoaded = true;
        // Discovers PageRouter implementations through the service loader; a null result leaves
        // the map as it was.
        List<PageRouter> pageRouters = ServiceLoader.loadServices(PageRouter.class, null, null);
        if (pageRouters == null) {
            return;
        }

        for (PageRouter router : pageRouters) {
        }
    }

    /**
     * Clears the component of the rewritten Intent when it still names the original target, so
     * PackageManager resolution in newActivity goes by action and data rather than the old
     * explicit class; a component changed by routing is kept.
     */
    public void dropMatchingComponent(Intent intent, Intent originIntent) {
        if (intent.getComponent() != null && intent.getComponent().equals(originIntent.getComponent())) {
            intent.setComponent(null);
        }
    }
    /**
     * 分发URI命中的Intent到路由
     */
    public void dispatchToPageHandler(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        loadRouteHandlers();

        String key = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        PageRouter routeHandler = pageRouteHandlers.get(key);

        // With neither a keyed nor a fallback handler, the miss is logged and nothing else
        // happens.
        if (routeHandler == null && pageRouteHandler == null) {
            DebugLogUtil.log("dispatch2PageRouteHandler key=", key, " routeHandler=null", 123, null);
            return;
        }

        if (routeHandler != null) {
            if (pageRouteHandler != null) {
            }
        } else if (pageRouteHandler != null) {
        }
        DebugLogUtil.log("dispatch2PageRouteHandler key=", key, " routeHandler=", routeHandler, " needLoading=", false);
    }

    /**
     * Handler and provider start null, so until they are assigned, lookups use only online
     * matching and the keyed handler map.
     */
    public RouteInstrumentation(Context context) {
        this.context = context;
        this.configProvider = null;
        this.pageRouteHandler = null;

        // Seeds the shared application context for RouteConfigUtils once; later instances leave an
        // existing value untouched.
        if (RouteConfigUtils.appContext == null && context != null && context.getApplicationContext() != null) {
            RouteConfigUtils.appContext = context.getApplicationContext();
        }
    }

    /**
     * Derives the target class name from the explicit component, or from RouteMatcher resolution
     * when there is none, then tries an online match before the local provider's configs. Returns
     * null for a null Intent or when neither source matches; a sampled timing log and a debug dump
     * are produced on the way.
     */
    public RouteConfig getRouteConfig(Context who, Intent intent) {
        Utils.debugExecTimeBegin("HookedInstrumentation.getConfig");

        if (intent == null) {
            return null;
        }

        String originalClassName;
        if (intent.getComponent() != null) {
            // Intent 存在明确目标类名
            originalClassName = intent.getComponent().getClassName();
        } else {
            // 推断目标类名
            originalClassName = RouteMatcher.resolveActivityName(who, intent);
        }

        long startTime = System.currentTimeMillis();

        // Reads the volatile provider once, so the null check and the lookup below see the same
        // instance even if it is reassigned concurrently.
        RouteConfigProvider provider = configProvider;
        synchronized (RouteMatcher.class) {
        }
        DebugLogUtil.d("onlineConfigs is null? true");
        // 在线配置
        RouteConfig routeConfig = RouteMatcher.findMatchingConfig(null, originalClassName, intent);
        // isFromOnline records which source produced the match; a local match leaves it at its
        // default.
        if (routeConfig != null) {
            routeConfig.isFromOnline = true;
        }
        if (routeConfig == null) {
            // 本地配置
            routeConfig = provider == null ? null : RouteMatcher.findMatchingConfig(provider.getConfigs(), originalClassName, intent);
        }

        RouteConfigUtils.refreshSettings();
        // A sampleRate above 1 reports every call; otherwise it acts as a probability, e.g. 0.05
        // reports about one call in twenty, and 0 or less never reports.
        boolean reportUnmatch = RouteConfigUtils.sampleRate > 1 || Math.random() < RouteConfigUtils.sampleRate;

        if (reportUnmatch) {
            long costTime = System.currentTimeMillis() - startTime;

            Map<String, Object> logTags = new HashMap<>();
            logTags.put("className", originalClassName);
            logTags.put("uri", intent.getData());
            if (routeConfig != null) {
                RouteConfig.Config_Activity activity = routeConfig.activity;
                if (activity != null) {
                    // When both the config's src pattern and the class name are present, src is
                    // reported as a class-based match; otherwise srcUri is reported and the match
                    // counts as URI-based.
                    boolean somePattern = !TextUtils.isEmpty(activity.src) && !TextUtils.isEmpty(originalClassName);
                    logTags.put("patternSrc", somePattern ? activity.src : activity.srcUri);
                    if (!somePattern && isFirstUriConfig) {
                        logTags.put("firstUriConfig", true);
                        isFirstUriConfig = false;
                    }
                }
            }

            // Copy, so ab and hornEnableRouter go only into the optional map and logTags stays
            // unchanged.
            Map<String, Object> optionalTag = new HashMap<>(logTags);
            optionalTag.put("ab", RouteConfigUtils.abValue);
            optionalTag.put("hornEnableRouter", RouteConfigUtils.hornEnableRouter);
            Babel.log(new Log.Builder(null)
                    .value(costTime)
                    .tag("mt.router.getConfig")
                    .optional(optionalTag)
                    .generalChannelStatus(true)
                    .build());
        }

        Utils.debugExecTimeEnd("HookedInstrumentation.getConfig");

        // 打印日志
        if (ArbiterHook.isDebug()) {
            DebugLogUtil.d("getConfig(); originalClassName : " + originalClassName);
            StringBuffer configInfo;
            if (routeConfig != null) {
                configInfo = new StringBuffer();
                if (routeConfig.activity != null) {
                    configInfo.append("config.activity.src : ").append(routeConfig.activity.src).append(", config.activity.target : ").append(routeConfig.activity.target).append(", config.activity.targetActivity : ").append(routeConfig.activity.targetActivity);
                }

                // Every param is followed by a comma, e.g. a : 1,b : 2, in the debug line.
                StringBuffer configParams = new StringBuffer();
                if (routeConfig.params != null) {
                    for (Map.Entry<String, String> entry : routeConfig.params.entrySet()) {
                        configParams.append(entry.getKey() + " : " + entry.getValue());
                        configParams.append(",");
                    }
                }

                DebugLogUtil.d(new StringBuilder("getConfig(); config.activity = ").append(configInfo.toString()).append("; config.params = ").append(configParams.toString()).toString());
            } else {
                DebugLogUtil.d("getConfig(); no config");
            }
        }

        return routeConfig;
    }

    /**
     * Removes the routing marker before onNewIntent, so the Activity receives the Intent without
     * it.
     */
    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        if (intent != null) {
            intent.removeExtra(processedExtraKey);
        }
        super.callActivityOnNewIntent(activity, intent);
    }

    /**
     * 匹配到路由配置后，该函数处理 Intent 替换
     */
    public String processIntent2(Context who, Intent intent, RouteConfig routeConfig) {
        logIntent(false, intent);
        Utils.debugExecTimeBegin("HookedInstrumentation.processIntent");

        String errorStackTrace = null;
        if (routeConfig != null && routeConfig.activity != null) {
            try {
                // A first pass rewrites the Intent and sets the marker; a second pass over the
                // same Intent only removes it, so the rewrite happens once and the marker does not
                // linger.
                if (!intent.hasExtra(processedExtraKey)) {
                    // 如果Intent已经被路由过了，就中断重复的处理流程
                    Map<String, String> rawParams = Collections.emptyMap();
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        Set<String> keys = extras.keySet();
                        // Each extra is flattened with String.valueOf, so a null value becomes the
                        // text null and other objects their toString; this string map feeds the
                        // URI transformation.
                        rawParams = new HashMap<>(keys.size());
                        for (String key : keys) {
                            Object value = extras.get(key);
                            rawParams.put(key, String.valueOf(value));
                        }
                    }
                    // 通过 routeConfig 获取替换的 uri
                    Uri routeUri = null;
                    // With existing data the config may transform it; with none, a URI is built
                    // from extras alone, and the explicit component is then cleared so the new URI
                    // decides the target.
                    if (intent.getData() != null) {
                        routeUri = routeConfig.transformURIIfNeed(intent.getData(), rawParams, true);
                    } else {
                        routeUri = routeConfig.transformNoOriginUri(rawParams);
                        if (routeUri != null) {
                            intent.setComponent(null);
                        }
                    }
                    if (routeUri != null) {
                        intent.setData(routeUri);
                        String target = routeConfig.activity.target;
                        // A target beginning with http is treated as a web page: the VIEW action
                        // and the caller's package limit resolution to this app.
                        boolean routeWebview = !TextUtils.isEmpty(target) && target.startsWith("http");
                        if (routeWebview) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setPackage(who.getPackageName());
                        }
                    }
                    // 标记 Intent 路由处理完成
                    intent.putExtra(processedExtraKey, true);
                } else {
                    // 清理残留标记
                    intent.removeExtra(processedExtraKey);
                }

                logIntent(true, intent);
            } catch (Throwable throwable) {
                DebugLogUtil.e("processIntent error", throwable);
                String subTag;
                Uri uri = intent.getData();
                if (uri != null) {
                    subTag = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
                } else {
                    subTag = "default";
                }
                errorStackTrace = android.util.Log.getStackTraceString(throwable);
                ArbiterHook.reportError(throwable.getClass().getSimpleName() + '-' + subTag + '-' + RouterUtils.getActivityClassName(who), new RuntimeException("processIntent error", throwable));
            }
        }

        // Runs on every call, matched or not, and after a failure too.
        RouterUtils.putPageFrom(intent, who);
        Utils.debugExecTimeEnd("HookedInstrumentation.processIntent");
        return errorStackTrace;
    }

    /**
     * Debug-only trace of the Intent data before (false) and after (true) rewriting.
     */
    public void logIntent(boolean forNewIntent, Intent intent) {
        if (ArbiterHook.isDebug()) {
            String tag = "originalIntent";
            if (forNewIntent) {
                tag = "new Intent";
            }
            if (intent == null) {
                DebugLogUtil.d("processIntent();" + tag + ", " + tag + " == null ");
            } else if (intent.getData() == null) {
                DebugLogUtil.d("processIntent(); " + tag + ", " + tag + ".getData() == null ");
            } else {
                DebugLogUtil.d(StringConcatUtil.concat("processIntent(); ", tag, ", ", tag, ".getData() = ").append(intent.getData().toString()).toString());
            }
        }
    }

    /**
     * In-app launch: tags the Intent as an inner jump so the three-argument newActivity later
     * skips it, and routes it unless the skip extra is set. Then logs original versus rewritten
     * Intent and starts the rewritten one through the seven-argument super method with null
     * options.
     */
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode) {
        Utils.debugExecTimeBegin("HookedInstrumentation.execStartActivity");

        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode)");
        intent.putExtra(RouterUtils.KEY_INNER_JUMP, true);
        intent.putExtra(RouterUtils.KEY_COLD_LAUNCH, coldLaunch);

        // Snapshot taken after the tags are added, so the logged original differs from the sent
        // Intent only by routing changes.
        Intent originIntent = (Intent) intent.clone();
        RouteConfig routeConfig = null;
        String errorStackTrace = "";
        if (shouldInterceptIntent(who, intent)) {
            // The instance lock keeps lookup, rewrite and dispatch for one Intent from
            // interleaving with another thread's pass.
            synchronized (this) {
                routeConfig = getRouteConfig(who, intent);
                errorStackTrace = processIntent2(who, intent, routeConfig);
                dispatchToPageHandler(intent);
            }
        }
        RouteLogger.SingletonHolder.instance.recordRoute(this.context, who, originIntent, intent, routeConfig, errorStackTrace);
        ActivityResult activityResult = super.execStartActivity(who, contextThread, token, target, intent, requestCode, null);
        Utils.debugExecTimeEnd("HookedInstrumentation.execStartActivity");
        return activityResult;
    }

    /**
     * 检查是否要拦截路由
     */
    public boolean shouldInterceptIntent(Context who, Intent intent) {
        boolean noIntercept = intent != null && intent.getBooleanExtra(RouterUtils.KEY_ROUTER_SKIP_INTERCEPT, false);
        if (noIntercept) {
            // 跳过处理本次Intent
            RouterUtils.putPageFrom(intent, who);
            DebugLogUtil.d("skip route intercept");
        }else {
            DebugLogUtil.d("router intercept start");
        }
        return !noIntercept;
    }

    /**
     * Routes the Intent unless the skip extra is set, without checking the inner-jump tag and
     * without page-handler dispatch; coldLaunch is cleared afterwards in either case.
     */
    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance) throws InstantiationException, IllegalAccessException {
        Utils.debugExecTimeBegin("HookedInstrumentation.newActivity");

        DebugLogUtil.d("newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance)");
        intent.putExtra(RouterUtils.KEY_COLD_LAUNCH, coldLaunch);
        if (intent.getBooleanExtra(RouterUtils.KEY_ROUTER_SKIP_INTERCEPT, false)) {
            RouterUtils.putPageFrom(intent, context);
        } else {
            synchronized (this) {
                RouteConfig routeConfig = getRouteConfig(context, intent);
                processIntent2(context, intent, routeConfig);
            }
        }
        coldLaunch = false;
        Activity activity = super.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
        Utils.debugExecTimeEnd("HookedInstrumentation.newActivity");
        return activity;
    }

    /**
     * Intents tagged as inner jumps were already routed at launch and are created unchanged.
     * Others are routed here. If routing changed the Intent and it now resolves to a different
     * Activity, ArbiterLoadingActivity is created instead, carrying the rewritten Intent.
     */
    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Utils.debugExecTimeBegin("HookedInstrumentation.newActivity");

        DebugLogUtil.d("newActivity(ClassLoader cl, String className, Intent intent)");
        intent.putExtra(RouterUtils.KEY_COLD_LAUNCH, coldLaunch);
        // Copy taken before routing; filterEquals ignores extras, so a change to extras alone
        // counts as no change.
        Intent originIntent = new Intent(intent);
        boolean innerJump = intent.getBooleanExtra(RouterUtils.KEY_INNER_JUMP, false);
        Activity activity = null;
        if (!innerJump) {
            String errorStackTrace = "";
            RouteConfig routeConfig = null;

            if (!innerJump && shouldInterceptIntent(context, intent)) {
                synchronized (this) {
                    routeConfig = getRouteConfig(context, intent);
                    errorStackTrace = processIntent2(context, intent, routeConfig);
                    dispatchToPageHandler(intent);
                }
            }
            coldLaunch = false;

            if (!originIntent.filterEquals(intent)) {
                ComponentName componentName = originIntent.getComponent();
                // 清理失效组件名
                dropMatchingComponent(intent, originIntent);

                // 应用层路由跳转
                ResolveInfo resolveInfo = null;
                String packageName = null;
                String className1 = null;

                try {
                    // Default-only resolution first. If that yields nothing or throws, a second
                    // query with no flags also accepts activities lacking the DEFAULT category. A
                    // RuntimeException from either query leaves no resolution.
                    resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                } catch (RuntimeException e) {
                }

                if (resolveInfo == null || resolveInfo.activityInfo == null) {
                    try {
                        resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
                    } catch (RuntimeException e) {
                    }
                    if (resolveInfo != null && resolveInfo.activityInfo != null) {
                        packageName = resolveInfo.activityInfo.packageName;
                        className1 = resolveInfo.activityInfo.name;
                    }
                } else {
                    packageName = resolveInfo.activityInfo.packageName;
                    className1 = resolveInfo.activityInfo.name;
                }

                // 新的Intent命中Activity
                ComponentName componentNameNew = null;
                if (packageName != null && className1 != null) {
                    componentNameNew = new ComponentName(packageName, className1);
                }

                // Example: the original component is a.DetailActivity and the rewritten data
                // resolves to a.WebActivity, so the loading Activity is created and gets
                // componentChanged, an intentKey and the rewritten Intent under originIntent.
                if (componentNameNew != null && !componentName.equals(componentNameNew)) {
                    // Intent 变动后指向另一个Activity
                    componentName = new ComponentName(this.context.getPackageName(), ArbiterLoadingActivity.class.getName());
                    intent.setComponent(componentName);
                    // 构建新Intent指向中转Activity，并将加工后的Intent携带其中
                    Intent originIntentX = new Intent(intent);
                    originIntentX.setComponent(null);

                    RouterUtils.putIntentKey(this.context, intent);
                    intent.putExtra("componentChanged", true);
                    intent.putExtra("originIntent", originIntentX);

                    RouteLogger.SingletonHolder.instance.recordRoute(this.context, null, originIntent, intent, routeConfig, errorStackTrace);
                    activity = super.newActivity(cl, componentName.getClassName(), intent);
                } else {
                    // Same target: the original component is restored, undoing any clearing by
                    // dropMatchingComponent.
                    intent.setComponent(componentName);
                    RouteLogger.SingletonHolder.instance.recordRoute(this.context, null, originIntent, intent, routeConfig, errorStackTrace);
                    activity = super.newActivity(cl, className, intent);
                }
            }
        }
        // Also cleared on the inner-jump path, so the first Activity created by this instance ends
        // the cold-launch state.
        coldLaunch = false;
        // activity示例化
        if (activity == null) {
            // Reached for inner jumps and for Intents that routing left unchanged, creating the
            // requested class.
            activity = super.newActivity(cl, className, intent);
        }

        Utils.debugExecTimeEnd("HookedInstrumentation.newActivity");
        return activity;
    }

    /**
     * Same flow as the six-argument Activity overload, passing the caller's options through.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
        Utils.debugExecTimeBegin("HookedInstrumentation.execStartActivity");

        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle bundle)");
        intent.putExtra(RouterUtils.KEY_INNER_JUMP, true);
        intent.putExtra(RouterUtils.KEY_COLD_LAUNCH, coldLaunch);

        RouteConfig routeConfig = null;
        Intent originIntent = (Intent) intent.clone();
        String errorStackTrace = "";

        if (shouldInterceptIntent(who, intent)) {
            synchronized (this) {
                routeConfig = getRouteConfig(who, intent);
                errorStackTrace = processIntent2(who, intent, routeConfig);
                dispatchToPageHandler(intent);
            }
        }

        RouteLogger.SingletonHolder.instance.recordRoute(this.context, who, originIntent, intent, routeConfig, errorStackTrace);
        ActivityResult result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);

        Utils.debugExecTimeEnd("HookedInstrumentation.execStartActivity");
        return result;
    }

    /**
     * Fragment launch: routed like the Activity overloads, but no route record is written and the
     * error trace is discarded.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment fragment, Intent intent, int requestCode) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");

        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment fragment, Intent intent, int requestCode)");
        intent.putExtra(RouterUtils.KEY_INNER_JUMP, true);
        intent.putExtra(RouterUtils.KEY_COLD_LAUNCH, coldLaunch);

        if (shouldInterceptIntent(who, intent)) {
            synchronized (this) {
                RouteConfig config = getRouteConfig(who, intent);
                processIntent2(who, intent, config);
                dispatchToPageHandler(intent);
            }
        }

        ActivityResult result = super.execStartActivity(who, contextThread, token, fragment, intent, requestCode, null);

        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }

    /**
     * Fragment launch with options; same routing, no route record.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment fragment, Intent intent, int requestCode, Bundle options) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");

        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment fragment, Intent intent, int requestCode)");
        intent.putExtra(RouterUtils.KEY_INNER_JUMP, true);
        intent.putExtra(RouterUtils.KEY_COLD_LAUNCH, coldLaunch);

        if (shouldInterceptIntent(who, intent)) {
            synchronized (this) {
                RouteConfig config = getRouteConfig(who, intent);
                processIntent2(who, intent, config);
                dispatchToPageHandler(intent);
            }
        }

        ActivityResult result = super.execStartActivity(who, contextThread, token, fragment, intent, requestCode, options);

        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }

    /**
     * Multi-user variant: routes, then starts with the given UserHandle; no route record is
     * written.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options, UserHandle user) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");

        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token,  Activity target, Intent intent, int requestCode)");
        intent.putExtra(RouterUtils.KEY_INNER_JUMP, true);
        intent.putExtra(RouterUtils.KEY_COLD_LAUNCH, coldLaunch);

        if (shouldInterceptIntent(who, intent)) {
            synchronized (this) {
                RouteConfig config = getRouteConfig(who, intent);
                processIntent2(who, intent, config);
                dispatchToPageHandler(intent);
            }
        }

        ActivityResult result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);

        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }

    /**
     * String-target variant with a UserHandle; same routing, no route record.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options, UserHandle user) {
        Utils.debugExecTimeBegin("JELLY_BEAN_MR1.execStartActivity");

        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token,  String target, Intent intent, int requestCode)");
        intent.putExtra(RouterUtils.KEY_INNER_JUMP, true);
        intent.putExtra(RouterUtils.KEY_COLD_LAUNCH, coldLaunch);

        if (shouldInterceptIntent(who, intent)) {
            synchronized (this) {
                RouteConfig config = getRouteConfig(who, intent);
                processIntent2(who, intent, config);
                dispatchToPageHandler(intent);
            }
        }

        ActivityResult result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);

        Utils.debugExecTimeEnd("JELLY_BEAN_MR1.execStartActivity");
        return result;
    }

    /**
     * String-target variant without a UserHandle; same routing, no route record.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");

        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode)");
        intent.putExtra(RouterUtils.KEY_INNER_JUMP, true);
        intent.putExtra(RouterUtils.KEY_COLD_LAUNCH, coldLaunch);

        if (shouldInterceptIntent(who, intent)) {
            synchronized (this) {
                RouteConfig config = getRouteConfig(who, intent);
                processIntent2(who, intent, config);
                dispatchToPageHandler(intent);
            }
        }

        ActivityResult result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }
}
