/** Stand-in for the maker's map SDK MapsInitializer: keeps the init settings (context, map type, cat app id, uuid, language). The map engine itself isn't there, so preloading only records the request. */
package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.util.Log;

import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

public final class MapsInitializer {
    /** Language of map labels. */
    public enum Language {
        CN, EN
    }

    /** Told when initialisation is done. */
    public interface InitCallback {
        void onInitFinished(boolean success);
    }

    private static final String TAG = "MapsInitializer";
    private static volatile Context context;
    private static volatile int mapType = 3;
    private static volatile int catAppId = -1;
    private static volatile String uuid;
    private static volatile int logLevel = 3;
    private static volatile Language language = Language.CN;

    private MapsInitializer() {
    }

    public static void initMapSDK(Context ctx, int type, int appId, String deviceUuid, InitCallback callback) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        mapType = type;
        catAppId = appId;
        uuid = deviceUuid;
        Log.i(TAG, "map sdk initialised, type=" + type + ", catAppId=" + appId);
        if (callback != null) callback.onInitFinished(context != null);
    }

    public static void preLoadMapData(Context ctx, int width, int height, String mapKey, String mapStyle,
                                      CameraUpdate cameraUpdate, ZoomMode zoomMode, Platform platform) {
        if (context == null && ctx != null) context = ctx.getApplicationContext();
        Log.i(TAG, "preload requested " + width + "x" + height + " style=" + mapStyle + " platform=" + platform);
    }

    public static Context getContext() {
        return context;
    }

    public static int getMapType() {
        return mapType;
    }

    public static int getCatAppId() {
        return catAppId;
    }

    public static String getUuid() {
        return uuid;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static Language getLanguage() {
        return language;
    }

    public static void setLanguage(Language lang) {
        language = lang;
    }
}
