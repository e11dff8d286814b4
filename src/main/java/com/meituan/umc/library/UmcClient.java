/*
 * Builds one carrier-specific LoginManager for the device and exposes the SDK's operator and
 * network queries. The constructor first obtains the cmic SSO handle into cmccAuth, then asks
 * getOperator for a code and switches on it. Code "1" wraps cmccAuth in a CmccManager, "2" sets up
 * the ztuni SDK with appId and appKey and uses a ZtuniManager, and "3" initialises CtAuth and uses
 * a CtAuthManager. Any other code, such as the "-1" fallback, leaves loginManager null. SDK setup
 * errors are swallowed and printed only in debug mode, so a manager can end up holding a null or
 * half-initialised handle.
 */
package com.meituan.umc.library;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;

import com.cmic.sso.sdk.e.c_2;
import com.cmic.sso.sdk.e.j;
import com.meituan.umc.library.manager.CmccManager;
import com.meituan.umc.library.manager.CtAuthManager;
import com.meituan.umc.library.manager.LoginManager;
import com.meituan.umc.library.manager.ZtuniManager;
import com.ztuni.impl.h;
import com.ztuni.impl.u;
import com.ztuni.impl.x;

import org.json.JSONObject;

public final class UmcClient {

    public Context context;
    public String appId;
    public String appKey;
    public boolean debug;
    /**
     * Assigned by the constructor and created on demand by getOperator and getNetworkInfo when
     * still null; the "1" branch hands this same instance to CmccManager.
     */
    public com.cmic.sso.sdk.auth.a cmccAuth;
    /**
     * Stays null when the operator code is not "1", "2" or "3", and always null after the no-arg
     * constructor.
     */
    public LoginManager loginManager;

    /**
     * Leaves every field unset, so loginManager is null, but getOperator and getNetworkInfo can
     * still be called because they create cmccAuth from their context argument.
     */
    public UmcClient() {

    }

    public UmcClient(Context context, String appId, String appKey, boolean debug) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.debug = debug;
        // If obtaining the handle throws, cmccAuth stays null and construction continues;
        // getOperator then tries again, and a CmccManager built afterwards may hold null.
        try {
            this.cmccAuth = com.cmic.sso.sdk.auth.a.e(context);
            // the SDK field is read, its value is not used
            int sdkValue = c_2.a;
            this.cmccAuth.c = 10000L;
        } catch (Exception e) {
            if (this.debug) {
                System.out.println("UmcClient->" + e.getMessage());
            }
        }
        // Runs after the handle is set, so getOperator reuses cmccAuth instead of creating its
        // own.
        String operator = getOperator(this.context);
        switch (operator) {
            case "1":
                //移动
                this.loginManager = new CmccManager(this.cmccAuth, this.debug);
                break;
            case "2":
                //联通
                try {
                    // appId and appKey reach the ztuni SDK only here; ZtuniManager's request
                    // methods do not use theirs.
                    h.d(this.context, this.appId, this.appKey);
                    if (h.h()) {
                        u.a = true;
                    } else {
                        x.i().f();
                    }
                } catch (Exception e) {
                    if (this.debug) {
                        System.out.println("UmcClient->" + e.getMessage());
                    }
                }
                this.loginManager = new ZtuniManager();
                break;
            case "3":
                //电信
                CtAuth ctAuth = null;
                CtSetting ctSetting = null;
                try {
                    ctAuth = CtAuth.getInstance();
                    ctAuth.init(this.context, this.appId, this.appKey, null);
                    ctSetting = new CtSetting();
                } catch (Exception e) {
                    if (this.debug) {
                        System.out.println("UmcClient->" + e.getMessage());
                    }
                }
                this.loginManager = new CtAuthManager(ctAuth, ctSetting);
                break;
        }
    }

    /**
     * Returns the SDK's operator code as a string, or "-1" when context is null or any Throwable
     * is raised; the result is printed to standard output whether or not debug is set.
     */
    public final String getOperator(Context context) {
        String s = "-1";
        if (context == null) {
            return "-1";
        }
        try {
            if (cmccAuth == null) {
                cmccAuth = com.cmic.sso.sdk.auth.a.e(context);
            }
            s = j.b.a(null);
        } catch (Throwable e) {
            if (this.debug) {
                System.out.println("UmcClient->" + e.getMessage());
            }
            System.out.println("getOperator error");
        }
        System.out.println("getOperator : " + s);
        return s;
    }

    /**
     * Returns the JSON from the handle's f method for this context, or null when context is null
     * or any Throwable is raised.
     */
    public final JSONObject getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        JSONObject jSONObject = null;
        try {
            if (cmccAuth == null) {
                cmccAuth = com.cmic.sso.sdk.auth.a.e(context);
            }
            jSONObject = cmccAuth.f(context);
        } catch (Throwable e2) {
            if (this.debug) {
                System.out.println("UmcClientgetNetWorkType error->" + e2.getMessage());
            }
        }
        return jSONObject;

    }


    /**
     * Fields are assigned directly, then build checks them and calls the four-argument
     * constructor.
     */
    public final static class ClientBuilder {

        public Context context = null;
        public String appId = null;
        public String appKey = null;
        public int timeout = 10000;
        public boolean debug = false;

        /**
         * Checks run in order context, appId, appKey, each throwing IllegalArgumentException; e.g.
         * a valid context and appId with an empty appKey fail on the third check.
         */
        public final UmcClient build() {
            if (this.context == null) {
                throw new IllegalArgumentException("context is null,please call context(Context context);");
            }
            if (this.appId == null || TextUtils.isEmpty(this.appId)) {
                throw new IllegalArgumentException("appId is null or empty,please call appId(String appId);");
            }
            if (this.appKey == null || TextUtils.isEmpty(this.appKey)) {
                throw new IllegalArgumentException("appKey is null or empty,please call appKey(String appKey);");
            }

            return new UmcClient(this.context, this.appId, this.appKey, this.debug);
        }

    }

}
