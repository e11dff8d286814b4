/*
 * Holds the container-preparation settings as static fields with their defaults, and loads one
 * IEHContainerPrepare implementation at class load. The static initializer builds a Horn callback
 * that parses a JSON config's "global_prepare_config" object into these fields. When both enable
 * flags end up true, the callback calls prepare on the loaded implementation.
 */
package com.sankuai.eh.component.service.prepare;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;
import com.sankuai.eh.component.service.database.DatabaseFlags;
import com.sankuai.eh.component.service.spi.IEHContainerPrepare;
import com.sankuai.eh.component.service.tools.EHLog;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PrepareManager {

    /**
     * This set is rebuilt from each accepted config, and duplicate domains collapse to one entry.
     */
    public static HashSet<String> consumerDomainWhitelist = new HashSet<>();
    public static boolean enablePrepare;
    public static boolean enablePrepareAfterAppStart;
    public static boolean enableDnsPrefetch = false;
    public static String prepareTiming = "after_ehshow";
    public static long delayAfterAppStart;
    public static long delayAfterEhshow;
    public static boolean shouldStopPrepareWhenPageLoading = false;
    /**
     * At least one registered implementation is needed here; with none, next() throws and class
     * initialization fails.
     */
    public static IEHContainerPrepare containerPrepare = (IEHContainerPrepare) ServiceLoader.loadServices(IEHContainerPrepare.class, null, null).iterator().next();

    public static boolean loaded = false;

    static {
        // 回调对象只在此创建，并未注册
        HornCallback callback = new HornCallback() {

            @Override
            public void onChanged(boolean success, String result) {
                EHLog.trace();
                // A failed or empty result changes nothing and never triggers prepare.
                if (!TextUtils.isEmpty(result) && success) {
                    boolean trace = DatabaseFlags.debugEnabled;
                    long startTime;
                    startTime = System.currentTimeMillis();
                    boolean previousEnablePrepare = enablePrepare;
                    try {
                        // If the object is absent, every field keeps its previous value.
                        JSONObject global = new JSONObject(result).optJSONObject("global_prepare_config");
                        if (global != null) {
                            // Each absent key resets its field to the fallback given here, not to
                            // the value it held before; for example, a missing
                            // "delay_after_app_start" makes delayAfterAppStart 8000.
                            enablePrepare = global.optBoolean("enable_prepare", false);
                            enablePrepareAfterAppStart = global.optBoolean("enable_prepare_after_app_start", false);
                            enableDnsPrefetch = global.optBoolean("enable_dns_prefetch", false);
                            prepareTiming = global.optString("prepare_timing", "after_ehshow");
                            delayAfterAppStart = global.optLong("delay_after_app_start", 8000);
                            delayAfterEhshow = global.optLong("delay_after_ehshow", 2000);
                            global.optLong("delay_after_consumed", 2000);
                            shouldStopPrepareWhenPageLoading = global.optBoolean("should_stop_prepare_when_page_loading", false);

                            // The set is cleared first so domains from an earlier config do not
                            // linger. A present but non-array value also leaves it empty.
                            consumerDomainWhitelist.clear();
                            final JSONArray consumerDomainWhitelistJson = global.optJSONArray("consumer_domain_whitelist");
                            if (consumerDomainWhitelistJson != null) {
                                for (int i = 0; i < consumerDomainWhitelistJson.length(); i++) {
                                    // A null or missing element adds the empty string to the set.
                                    final String domain = consumerDomainWhitelistJson.optString(i, "");
                                    consumerDomainWhitelist.add(domain);
                                }
                            }

                        }
                    } catch (Exception e) {
                    }
                    // Any parse exception is swallowed, so fields assigned before the failure keep
                    // their new values. This check then runs on whatever the fields hold, which
                    // may be values from an earlier config.
                    if (enablePrepare && enablePrepareAfterAppStart) {
                        containerPrepare.prepare();
                        boolean currentEnablePrepare = enablePrepare;
                    }
                }

            }
        };
    }
}
