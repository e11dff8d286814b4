/*
 * Keeps the current monitor config in the static config field, which the static block seeds with
 * defaults. registerHorn runs only once. It loads the persisted JSON from storage, parses it, and
 * then registers a change listener under the same key. Each enabled, non-empty update is saved
 * first and then parsed. parseConfig swaps in a whole new object, so keys missing from the JSON
 * become 0 or false.
 */
package com.meituan.passport.standard.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.passport.standard.pojo.StdMonitorHornBean;

public final class StdMonitorHornUtils {

    /**
     * MonitorReporter reads this field directly. It is replaced on each parse, never changed in
     * place.
     */
    public static StdMonitorHornBean config;
    /**
     * Set before any work is done, so later calls return at once even while the first call is
     * still running.
     */
    public static boolean registered;

    static {
        config = new StdMonitorHornBean();
        config.stdLogout = 100000;
        config.stdRequestOversize = 100000;
        config.stdRequestHitTime = 100000;
        config.stdRequestNotHitTime = 10;
        config.stdResponseHitTime = 100000;
        config.stdResponseNotHitTime = 10;
        config.stdRequestUrl = 10;
        config.stdResponseUrl = 10;
        registered = false;
    }

    public static void parseConfig(String newConfig){
        if (!TextUtils.isEmpty(newConfig)){
            try {
                // If the JSON is the literal null, Gson returns null and the old config is kept.
                // Malformed text throws and ends up in the catch.
                StdMonitorHornBean tempHornConfig = new Gson().fromJson(new JsonParser().parse(newConfig), StdMonitorHornBean.class);
                if (tempHornConfig != null){
                    config = tempHornConfig;
                }
                // Logs the config that is in effect, even when the parse result was null and
                // nothing changed.
                PassportLogger.warn("parseConfigResult:", config.toString(), "");
            } catch (Exception e){
                PassportLogger.warn("parseConfigResult,", "Exception e=" + e,"");
            }
        }
    }

    public static void registerHorn(){
        if(registered){
            return;
        }
        registered = true;
        PassportLogger.warn("StdMonitorHornUtils.registerHorn", "","");
        // 把Horn拉取结果持久化
        final CIPStorageCenter storage = StorageUtils.getCenter(com.meituan.android.singleton.c_2.a, "global_mt_passport_standard");
        String oldConfig = null;
        if (storage != null){
            // The "" default makes parseConfig skip the parse, so the seeded defaults stay.
            oldConfig = storage.getString("passport_std_monitor_config", "");
        }
        parseConfig(oldConfig);
        Horn.register("passport_std_monitor_config", new HornCallback() {
            @Override
            public final void onChanged(boolean enable, String s) {
                // Disabled or empty updates are ignored and leave the current config as it is.
                if (enable && !TextUtils.isEmpty(s)){
                    if (storage != null){
                        // Saved before parsing, so the next startup reloads this string even if
                        // parsing it fails now.
                        storage.setString("passport_std_monitor_config", s);
                    }
                    parseConfig(s);
                }
            }
        });
    }
}
