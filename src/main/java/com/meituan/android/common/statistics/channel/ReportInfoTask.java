/*
 * Fills a ChannelData map with app, session, build, device, network and display attributes on a
 * worker thread, then logs the map and triggers any pending inter-process send. Values come from
 * the context, Build fields, channel metadata, reflection and a content provider query. The
 * version code, build id and vendor checks fall back to "0", "" or false when their lookup throws.
 * After the map is written, IndependentIpcManager's pending data is read and, when non-empty, an
 * IpcSendTask is queued on StatisticsCore.
 */
package com.meituan.android.common.statistics.channel;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dianping.networklog.Logan;
import com.meituan.android.common.channel.ChannelReader;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.StatisticsCore;
import com.meituan.android.common.statistics.config.StatisticsConfig;
import com.meituan.android.common.statistics.ipc.independent.IndependentIpcManager;
import com.meituan.android.common.statistics.ipc.independent.IpcSendTask;
import com.meituan.android.common.statistics.session.SessionStore;
import com.meituan.android.common.statistics.utils.ByteUtils;
import com.meituan.android.common.statistics.utils.DigestUtils;
import com.meituan.android.common.statistics.utils.JsonUtil;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.privacy.interfaces.PrivacyContentResolver;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.def.ContentResolverProxy;
import com.sankuai.common.utils.ProcessUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;

public final class ReportInfoTask implements Runnable {

    public final ChannelData params;

    public ReportInfoTask(ChannelData driftData) {
        this.params = driftData;
    }

    @Override
    public final void run() {
        ChannelData driftData = params;
        Context context = driftData.context;
        StatisticsConfig.getInstance(context);
        boolean preventMockOpen = false;
        // The switch comes from the cached Horn config. A missing config, invalid JSON or a
        // non-Boolean value (even the string "true") leaves the flag false, so svs is added only
        // for a real Boolean true.
        try {
            String preventMockConfig = Horn.accessCache("lxsdk_prevent_mock");
            Object openSwitch = new JSONObject(preventMockConfig).opt("prevent_mock_open_switch");
            preventMockOpen = Boolean.TRUE.equals(openSwitch);
        } catch (Exception e) {
            // ignore
        }
        if (preventMockOpen) {
            driftData.data.put("svs", DigestUtils.digest("4.126.2"));
        }

        driftData.data.put("appnm", ByteUtils.getAppName(context));
        driftData.data.put("msid", SessionStore.getMsid(context));
        String appSession = SessionStore.getAppSession(context);
        driftData.data.put("app_session", appSession);

        driftData.data.put("ct", "android");
        driftData.data.put("app", ByteUtils.getAppVersion(context));
        String versionCode;
        // A null context, or an exception from the package lookup, reports version_code as "0".
        if (context != null) {
            try {
                versionCode = String.valueOf(context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
            } catch (Exception e) {
                versionCode = "0";
            }
        } else {
            versionCode = "0";
        }
        driftData.data.put("version_code", versionCode);
        driftData.data.put("sdk_ver", "4.126.2");

        final ChannelMap channelMap = driftData.data;
        String buildid = "";
        // The build id source depends on the app name. For one name it is the second dot-separated
        // part of mtbuildtime, so "a.b.c" gives "b". For another it is a static field read by
        // reflection. Otherwise buildNum is used, with buildnum as the fallback. Any Throwable,
        // such as a missing class or field, resets it to "".
        try {
            if ("group".equalsIgnoreCase(ByteUtils.getAppName(driftData.context))) {
                String mtbuildtime = ChannelReader.getChannelInfo(context, "mtbuildtime");
                if (!TextUtils.isEmpty(mtbuildtime)) {
                    String[] strings = mtbuildtime.split("\\.");
                    if (strings.length > 1) {
                        buildid = strings[1];
                    }
                }
            } else if ("dianping_nova".equalsIgnoreCase(ByteUtils.getAppName(driftData.context))) {
                Class classes = Class.forName("com.dianping.app.DPStaticConstant");
                Field field = classes.getField("hpxBuildNumber");
                buildid = (String) field.get(classes);
            } else {
                buildid = ChannelReader.getChannelInfo(context, "buildNum");
                if (TextUtils.isEmpty(buildid)) {
                    buildid = ChannelReader.getChannelInfo(context, "buildnum");
                }
            }
        } catch (Throwable e){
            buildid = "";
        }

        channelMap.put("buildid", buildid);
        // From here the code dereferences driftData.context directly, so it needs a non-null
        // context.
        driftData.data.put("pn", driftData.context.getPackageName());
        driftData.data.put("mno", AppUtil.getMNO(driftData.context));
        // When Statistics.isQQProcess() is true, apn is left out entirely rather than written as
        // empty.
        if (!Statistics.isQQProcess()) {
            driftData.data.put("apn", ByteUtils.getApn(driftData.context));
        }
        driftData.data.put("net", ByteUtils.getNetworkType(driftData.context));
        driftData.data.put("wifi", ByteUtils.getWifiName(driftData.context));
        driftData.data.put("mac", ByteUtils.getMacAddress(driftData.context));
        driftData.data.put("bssid", ByteUtils.getBssid(driftData.context));

        // HarmonyOS reports its brand through com.huawei.system.BuildEx
        boolean isHarmony;
        // getOsBrand is invoked by reflection. A missing class or method, or a null brand, gives
        // false, and is_harmony is written only when true, so an absent key means not detected.
        try {
            Class buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            if (osBrand != null) {
                isHarmony = "Harmony".equalsIgnoreCase(osBrand.toString());
            } else {
                isHarmony = false;
            }
        } catch (Exception e) {
            isHarmony = false;
        }
        if (isHarmony) {
            driftData.data.put("is_harmony", String.valueOf(true));
        }
        String trackId = null;
        String is64Aco = "";
        // The system property is read by reflection with an empty default, and isAnco is added
        // only when the value is non-empty.
        try {
            is64Aco = (String) Class.forName("android.os.SystemProperties")
                    .getDeclaredMethod("get", String.class, String.class)
                    .invoke(null, "hw_sc.anco.enable", "");
        } catch (Exception e) {
            // ignore
        }
        if (!TextUtils.isEmpty(is64Aco)) {
            driftData.data.put("isAnco", is64Aco);
        }
        // Null Build fields become "unknown", so os, osn, dm and brand never hold null.
        String osVersion = Build.VERSION.RELEASE;
        osVersion = osVersion == null ? "unknown" : osVersion;
        driftData.data.put("os", osVersion);
        String osn = Build.HOST;
        osn = osn == null ? "unknown" : osn;
        driftData.data.put("osn", osn);
        String model = Build.MODEL;
        model = model == null ? "unknown" : model;
        driftData.data.put("dm", model);
        String brand = Build.BRAND;
        brand = brand == null ? "unknown" : brand;
        driftData.data.put("brand", brand);
        String androidId = ByteUtils.getAndroidId(driftData.context);
        driftData.data.put("android_id", androidId);
        // Screen size is written height first, for example 2400*1080, and is empty without a
        // context or resources. Scale reads the same metrics but falls back to "unKnown".
        DisplayMetrics dm = context != null ? context.getResources() != null ? context.getResources().getDisplayMetrics() : null : null;
        String sc = dm != null ? dm.heightPixels + "*" + dm.widthPixels : "";
        driftData.data.put("sc", sc);
        driftData.data.put("app_arch", String.valueOf(ProcessUtils.is64Bit()));

        DisplayMetrics metrics = context != null ? context.getResources() != null ? context.getResources().getDisplayMetrics() : null : null;
        String scale = metrics != null ? String.valueOf(metrics.density) : "unKnown";
        driftData.data.put("scale", scale);

        final String groomDeviceName = Build.MANUFACTURER;

        String deviceName = TextUtils.isEmpty(groomDeviceName) ? "unknown" : groomDeviceName;

        // deviceBrand prefers Build.BRAND, then the manufacturer, then "unknown". deviceName is
        // the manufacturer or "unknown".
        String deviceBrand = "unknown";
        if (TextUtils.isEmpty(Build.BRAND)) {
            if (!TextUtils.isEmpty(groomDeviceName)) {
                deviceBrand = groomDeviceName;
            }
        } else {
            deviceBrand = Build.BRAND;
        }

        // For the listed vendor names, with a context present, the track id is queried from a
        // content provider through the privacy-wrapped resolver, using this package name as the
        // selection argument. The fifth column is used when more than four exist, otherwise the
        // first.
        if (("huawei".equalsIgnoreCase(deviceBrand) || "honor".equalsIgnoreCase(deviceBrand) ||
                "huawei".equalsIgnoreCase(deviceName)) && context != null) {
            PrivacyContentResolver contentResolver = Privacy.createContentResolver(context, "com.meituan.android.common.analyse");
            if (contentResolver != null) {
                Uri provideruri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
                String[] selectionArgs = new String[]{context.getPackageName()};
                Cursor cursor = null;
                try {
                    // The cast expects the resolver to be a ContentResolverProxy. Any failure,
                    // such as a ClassCastException or an empty cursor whose getString throws,
                    // leaves trackId null, and the cursor is closed in finally.
                    cursor = ((ContentResolverProxy) contentResolver).query(provideruri, null, null, selectionArgs, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        if (cursor.getColumnCount() > 4) {
                            trackId = cursor.getString(4);
                        } else {
                            trackId = cursor.getString(0);
                        }
                    }
                } catch (Throwable e) {
                    //ignore
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        // mk_trackid is put even when trackId is still null, unlike is_harmony and isAnco, which
        // are skipped when not found.
        driftData.data.put("mk_trackid", trackId);

        // 记录到logan日志
        try {
            // The whole collected map is logged as JSON. A conversion failure or a null result
            // only skips the log line.
            JSONObject jsonObject = JsonUtil.mapToJSONObject(params.data);
            if (jsonObject != null) {
                Logan.w(jsonObject.toString(), 8);
            }
        } catch (Exception e) {
        }
        IndependentIpcManager independentIpcManager = IndependentIpcManager.SingletonHolder.INSTANCE;
        String metrics3;
        // pendingData is read while holding the manager's monitor, so the read is synchronized
        // with code that locks the same manager. The send itself is queued through
        // StatisticsCore.execute.
        synchronized (independentIpcManager) {
            metrics3 = independentIpcManager.pendingData;
        }
        if (!TextUtils.isEmpty(metrics3)) {
            StatisticsCore statisticsCore = StatisticsCore.SingletonHolder.INSTANCE;
            statisticsCore.execute(new IpcSendTask(independentIpcManager, metrics3));
        }
    }

}
