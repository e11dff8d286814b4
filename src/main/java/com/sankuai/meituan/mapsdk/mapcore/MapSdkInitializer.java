/*
 * One-time SDK setup. Every call to init reads the app id, requests the UUID and initialises
 * MapContext. Double-checked locking then creates the shared instance only once, and that first
 * creation also loads remote config from the application context. The instance's preferences field
 * starts null, and MapPreferences fills it lazily.
 */
package com.sankuai.meituan.mapsdk.mapcore;

import android.content.Context;
import android.content.SharedPreferences;

import com.sankuai.meituan.mapfoundation.base.MapContext;
import com.sankuai.meituan.mapfoundation.mapuuid.MapUuid;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

@Deprecated
public final class MapSdkInitializer {

    public static volatile MapSdkInitializer instance;
    public static Context appContext;
    public volatile SharedPreferences preferences;

    static {
        Platform platform = Platform.NATIVE;
    }

    public MapSdkInitializer(Context context) {
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // held by this static field.
        appContext = context.getApplicationContext();
    }


    @Deprecated
    public static void init(Context context) {
        int appId = MapsInitializer.getCatAppId();
        MapUuid.getUuid();
        MapContext.init(context, appId);
        if (instance == null) {
            synchronized (MapSdkInitializer.class) {
                if (instance == null) {
                    instance = new MapSdkInitializer(context);
                    MapConfig.initHornConfig(appContext);
                }
            }
        }
    }


}
