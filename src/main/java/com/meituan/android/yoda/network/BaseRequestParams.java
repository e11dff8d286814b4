/*
 * Fills a request parameter map with the common fields that verification calls send and, once per
 * map, adds an encrypted behavior token. The token holds the collector's start time and its
 * accelerometer, key, touch and gyroscope traces. It also holds the current activity info, screen
 * bounds, a signature over the parameters present at that point, MTGuard environment flags and a
 * timestamp, all serialized as JSON. Screen size and status bar height are cached in ScreenUtils
 * statics, so later calls reuse the first lookup.
 */
package com.meituan.android.yoda.network;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.yoda.model.behavior.BehaviorExecutor;
import com.meituan.android.yoda.model.behavior.collection.BehaviorCollector;
import com.meituan.android.yoda.model.behavior.tool.BehaviorContext;
import com.meituan.android.yoda.model.behavior.tool.BehaviorEncryptor;
import com.meituan.android.yoda.plugins.PluginRegistry;
import com.meituan.android.yoda.util.AppUtils;
import com.meituan.android.yoda.util.ScreenUtils;

import java.lang.ref.Reference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class BaseRequestParams {

    /**
     * Front-end version string sent as the feVersion parameter; it is set once when the class
     * loads.
     */
    public static final String feVersion;
    public AtomicBoolean enabled = new AtomicBoolean(true);

    static {
        Context context = AppUtils.appContext;
        feVersion = "1.18.0.272";
    }

    /**
     * 获取请求接口的公共参数
     * @param id          业务线id
     * @param requestCode 上文的requestCode
     * @param params      参数集合，为null时新建初始容量为8的集合
     * @return 补充公共参数后的集合
     */
    public final HashMap<String, String> appendCommonParams(int id, String requestCode,
            String optionalMsg, boolean isAccessibilityEnabled, HashMap<String, String> params) {
        // A null map is replaced by a new one; a non-null map is changed in place and also
        // returned.
        if (params == null) {
            params = new HashMap<>(8);
        }
        String userId = String.valueOf(id);
        params.put("id", userId);
        params.put("request_code", requestCode);
        params.put("listIndex", optionalMsg);
        params.put("feVersion", feVersion);
        params.put("fingerprint", PluginRegistry.instance.fingerprintProvider.getFingerprint());
        params.put("accessibility_enabled", String.valueOf(isAccessibilityEnabled));
        BehaviorCollector collector = BehaviorCollector.getInstance();
        // A map that already holds _token keeps it, so calling this twice on the same map builds
        // the token only once while the common fields are overwritten each time.
        if (!params.containsKey("_token")) {
            // Recording is switched off while the traces are read and switched back on just before
            // the token is encrypted.
            collector.recording = false;
            HashMap<String, Object> tokenInfo = new HashMap<>(16);
            tokenInfo.put("sT", collector.getStartTime());
            Reference<?> activityRef = BehaviorContext.activityRef;
            Activity activity = null;
            Activity candidate;
            // The activity reference may be absent or cleared; only an activity that ScreenUtils
            // does not judge invalid contributes its info, otherwise bI is the literal [].
            if (activityRef != null) {
                candidate = (Activity) activityRef.get();
            } else {
                candidate = null;
            }
            if (!ScreenUtils.isActivityInvalid(candidate)) {
                activity = candidate;
            }
            // Stays [] when there is no context to read the display from.
            String bounds = "[]";
            tokenInfo.put("bI", activity == null ? "[]" : AppUtils.getActivityInfo(activity).toString());
            Context context = BehaviorContext.context;
            if (context != null) {
                ScheduledExecutorService executor = BehaviorExecutor.executor;
                StringBuilder builder = new StringBuilder();
                int[] screenSize = ScreenUtils.screenSize;
                // Measured once from the display metrics and cached for later calls.
                if (screenSize == null) {
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    screenSize = ScreenUtils.screenSize = new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
                }
                // Builds [width,height],[width,height minus status bar]; for example, a 1080x2400
                // screen with an 80 px status bar gives [1080,2400],[1080,2320].
                StringBuilder boundsBuilder = builder.append("[").append(screenSize[0]).append(",").append(screenSize[1]).append("]")
                        .append(",").append("[").append(screenSize[0]).append(",");
                int screenHeight = screenSize[1];
                int statusBarHeight = ScreenUtils.statusBarHeight;
                // A non-positive cached height triggers a lookup of the platform status_bar_height
                // dimension. If that resource is missing, nothing is cached and the unchanged
                // value is subtracted, so a zero height leaves the full screen height.
                if (statusBarHeight <= 0) {
                    Resources resources = context.getResources();
                    int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
                    if (identifier > 0) {
                        ScreenUtils.statusBarHeight = resources.getDimensionPixelSize(identifier);
                    }
                    statusBarHeight = ScreenUtils.statusBarHeight;
                }
                // 可用区域高度为屏幕高度减去状态栏高度
                bounds = boundsBuilder.append(screenHeight - statusBarHeight).append("]").toString();
            }
            tokenInfo.put("brR", bounds);
            tokenInfo.put("aT", Arrays.toString(collector.accelTrace.toArray()));
            tokenInfo.put("kT", Arrays.toString(collector.keyTrace.toArray()));
            tokenInfo.put("tT", Arrays.toString(collector.touchTrace.toArray()));
            tokenInfo.put("gT", Arrays.toString(collector.gyroTrace.toArray()));
            tokenInfo.put("cts", System.currentTimeMillis());
            String sign;
            // The signature is taken before _token is added. It joins key=value pairs with & in
            // the map's iteration order and drops the trailing &, so pairs a=1 and b=2 become
            // a=1&b=2 before encryption.
            if (params.size() == 0) {
                sign = "";
            } else {
                StringBuilder builder = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.append(entry.getKey());
                    builder.append("=");
                    builder.append(entry.getValue());
                    builder.append("&");
                }
                sign = BehaviorEncryptor.encrypt(builder.deleteCharAt(builder.length() - 1).toString());
            }
            tokenInfo.put("sign", sign);
            // All checks run before any flag is stored, so an exception from any of them leaves
            // every environment field out of the token rather than a partial set.
            try {
                String envCheckDyn = MTGuard.getEnvCheckDyn();
                boolean emu = MTGuard.isEmu();
                boolean root = MTGuard.isRoot();
                boolean hasMalware = MTGuard.hasMalware();
                boolean darkSystem = MTGuard.isDarkSystem();
                boolean virtualLocation = MTGuard.isVirtualLocation();
                boolean remoteCall = MTGuard.isRemoteCall();
                boolean sigCheckOK = MTGuard.isSigCheckOK();
                boolean inSandBox = MTGuard.inSandBox();
                boolean hook = MTGuard.isHook();
                boolean debug = MTGuard.isDebug();
                boolean proxy = MTGuard.isProxy();
                boolean cameraHack = MTGuard.isCameraHack();
                tokenInfo.put("isEmu", emu);
                tokenInfo.put("isRoot", root);
                tokenInfo.put("hasMalware", hasMalware);
                tokenInfo.put("isDarkSystem", darkSystem);
                tokenInfo.put("isVirtualLocation", virtualLocation);
                tokenInfo.put("isRemoteCall", remoteCall);
                tokenInfo.put("isSigCheckOK", sigCheckOK);
                tokenInfo.put("inSandBox", inSandBox);
                tokenInfo.put("isHook", hook);
                tokenInfo.put("isDebug", debug);
                tokenInfo.put("isProxy", proxy);
                tokenInfo.put("isCameraHack", cameraHack);
                tokenInfo.put("evD", envCheckDyn);
            } catch (Exception e) {
                // 环境检测失败时不附带检测结果
            }
            collector.recording = true;
            // The token is the encrypted JSON of everything gathered above.
            params.put("_token", BehaviorEncryptor.encrypt(new JSONObject(tokenInfo).toString()));
        }
        return params;
    }

}
