/*
 * Keeps a sampling configuration for login-token-check monitoring and reports each check at that
 * sample rate. The first call to getSampleRate runs registerMonitorHorn once. That loads the
 * cached config from local storage, then registers a Horn listener that stores and reparses every
 * later successful update. All state lives in static fields shared by every caller, and the parsed
 * bean is replaced only when parsing yields a non-null result.
 */
package com.meituan.passport.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.passport.pojo.IsLoginMonitorBean;
import com.meituan.passport.standard.utils.MonitorReporter;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public final class IsLoginMonitorUtils {
    /**
     * Guards registerMonitorHorn, and it is set before any work, so once true, later calls return
     * immediately.
     */
    public static boolean monitorInitialized = false;
    public static final Random random = new Random();
    /**
     * Holds the bean's default field values until a config is parsed. It is replaced as a whole
     * and never mutated here.
     */
    public static IsLoginMonitorBean isLoginMonitorBean = new IsLoginMonitorBean();
    public static final AtomicBoolean sampleFlag = new AtomicBoolean(true);

    public static int getSampleRate() {
        registerMonitorHorn();
        return isLoginMonitorBean.sampleRate;
    }

    public static void parseConfigResult(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                // Malformed JSON throws inside the try and is only logged, so the previous bean
                // stays active.
                IsLoginMonitorBean parsedBean = new Gson().fromJson(new JsonParser().parse(str), IsLoginMonitorBean.class);
                if (parsedBean != null) {
                    isLoginMonitorBean = parsedBean;
                }
                PassportLog.logMessage("IsLoginMonitorUtils.parseConfigResult", "hornBean =" + isLoginMonitorBean.toString(), "");
            } catch (Exception e) {
                PassportLog.logMessage("IsLoginMonitorUtils.parseConfigResult", "Exception e=" + e, "");
            }
        }
    }

    public static void registerMonitorHorn() {
        if (monitorInitialized) {
            return;
        }
        monitorInitialized = true;
        final CIPStorageCenter cipStorageCenter = PassportSupport.getCipStorageCenter();
        PassportLog.logMessage("IsLoginMonitorUtils.registerHorn", "", "");
        // Parsing the cached copy first gives a usable sample rate before Horn delivers anything.
        // With no storage center, null is passed, which parseConfigResult ignores.
        parseConfigResult(cipStorageCenter != null ? cipStorageCenter.getString("passport_islogin_monitor_Android", "") : null);
        Horn.register("passport_islogin_monitor_Android", new HornCallback() {
            private CIPStorageCenter storage;

            private HornCallback init(CIPStorageCenter storageCenter) {
                this.storage = storageCenter;
                return this;
            }

            @Override
            public final void onChanged(boolean z, String str) {
                // Only updates where z is true and str is non-empty are cached and parsed.
                if (z && !TextUtils.isEmpty(str)) {
                    CIPStorageCenter storageCenter = this.storage;
                    if (storageCenter != null) {
                        storageCenter.setString("passport_islogin_monitor_Android", str);
                    }
                    IsLoginMonitorUtils.parseConfigResult(str);
                }
            }
        }.init(cipStorageCenter));
    }

    public static void reportTokenCheck(int i) {
        HashMap<String, Object> hashMap = new HashMap<>();
        Activity currentActivity = PassportLifeCycleCallbacks.getInstance().getCurrentActivity();
        hashMap.put("isTokenValid", String.valueOf(i));
        // fromModule is the current activity's class name, or empty when no activity is tracked.
        hashMap.put("fromModule", currentActivity != null ? currentActivity.getClass().getName() : "");
        // The sample rate is read in units of 1/100000, so a configured value of 5000 yields 0.05.
        MonitorReporter.reportWithSampleRate("biz_passport_is_Login_token_check", hashMap, 1.0d, hashMap, IsLoginMonitorUtils.getSampleRate() / 100000.0d);
    }
}
