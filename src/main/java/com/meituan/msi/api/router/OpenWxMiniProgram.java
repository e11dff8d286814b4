/*
 * Launches a WeChat mini program through the WeChat open SDK. It first reads the app's WeChat app
 * id from the application meta-data key "weixin_key", then checks in turn the id, the param, the
 * mini program id and the type, failing each with coded error 500 and its own api error code. Only
 * when all pass does it build a launch request and send it, reporting success only if sendReq
 * returns true.
 */
package com.meituan.msi.api.router;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.meituan.msi.MsiGlobals;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.api.audio.AudioHelper;
import com.meituan.msi.bean.MsiContext;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class OpenWxMiniProgram implements IMsiApi {

    @MsiApiMethod(name = "openWxMiniProgram", request = OpenWxMiniProgramParam.class)
    public void openWxMiniProgram(OpenWxMiniProgramParam param, MsiContext context) {

        // Read the WeChat app id from the application's meta-data
        Context appContext = MsiGlobals.appContext;
        String wxAppId;
        try {
            ApplicationInfo applicationInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                BaseBundle metaData = applicationInfo.metaData;
                if (metaData != null) {
                    wxAppId = String.valueOf(metaData.get("weixin_key"));
                } else {
                    wxAppId = null;
                }
                if (TextUtils.isEmpty(wxAppId)) {
                    wxAppId = "";
                }
            } else {
                wxAppId = "";
            }
        } catch (Exception e) {
            AudioHelper.logException(e, new StringBuilder("getWeiXinKey: "));
            wxAppId = "";
        }
        if (TextUtils.isEmpty(wxAppId)) {
            context.onCodedError(500, "wxAppId is empty", MsiErrors.apiError(20002));
            return;
        }

        if (param == null) {
            context.onCodedError(500, "params is null", MsiErrors.apiError(20003));
            return;
        }

        IWXAPI wxapi = WXAPIFactory.createWXAPI(MsiGlobals.appContext, wxAppId);
        String miniProgramId = param.miniProgramId;

        if (TextUtils.isEmpty(miniProgramId)) {
            context.onCodedError(500, "no mini program id", MsiErrors.apiError(20004));
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId;
        // The type must be 0, 1 or 2; e.g. 3 or -1 fails with error 20001 before any request is
        // sent.
        if (param.type > 2 || param.type < 0) {
            context.onCodedError(500, "type setting is out of range ", MsiErrors.apiError(20001));
            return;
        }
        req.miniprogramType = param.type;
        req.path = param.path;

        boolean result = false;
        // An exception from sendReq and a false return both end in the same error 20005, so
        // callers cannot tell them apart.
        try {
            result = wxapi.sendReq(req);
        } catch (Exception exception) {
            context.onCodedError(500, "微信跳转失败", MsiErrors.apiError(20005));
            return;
        }

        if (result) {
            context.onSuccess(null);
        } else {
            context.onCodedError(500, "微信跳转失败", MsiErrors.apiError(20005));
        }
    }
}
