/*
 * Exposes two MSI API methods that start the same Yoda verification flow and report the outcome
 * through the caller's MsiContext. startVerification installs a network-environment plugin bound
 * to the request and obtains a YodaConfirm for the current activity. It then applies optional UI
 * settings taken from the request's _mt object and starts confirmation. The UI settings turn
 * nested authPageConfig and themeConfig members into flat keys stored as the business config's
 * uiConfig, and they also resolve a theme style resource and a face shade mode.
 */
package com.meituan.msi.yoda;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.meituan.android.yoda.YodaBusinessConfig;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.plugins.PluginRegistry;
import com.meituan.msi.MsiGlobals;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YodaAPI implements IMsiApi {

    /**
     * Both API names take the same parameters and share one code path.
     */
    @MsiApiMethod(name = "yodaVerify", request = YodaParam.class, response = YodaResponse.class, version = "1.1.0")
    public void yodaVerify(YodaParam param, MsiContext context) {
        startVerification(param, context);
    }

    @MsiApiMethod(name = "startFacialRecognitionVerify", request = YodaParam.class, response = YodaResponse.class, version = "1.1.0")
    public void startFacialRecognitionVerify(YodaParam param, MsiContext context) {
        startVerification(param, context);
    }

    public final void startVerification(@NonNull YodaParam param, MsiContext context) {
        // Installed on the global registry before the flow starts, replacing any provider left by
        // an earlier call.
        PluginRegistry.instance.netEnvProvider = new YodaNetEnvPlugin(param);

        try {
            // An activity that is not a FragmentActivity fails the cast here; that and any other
            // exception in this block is reported as API error 20004 instead of being thrown.
            YodaConfirm yodaConfirm = YodaConfirm.getInstance((FragmentActivity) context.getActivity(), new YodaConfirmListener(context));
            applyUiConfig(yodaConfirm, param);
            // Completion is asynchronous: YodaConfirmListener later reports success, cancel or
            // error to the context.
            yodaConfirm.startConfirm(param.requestCode);
        } catch (Exception e) {
            context.onError("", MsiErrors.apiError(20004));
        }
    }

    public final void applyUiConfig(YodaConfirm yodaConfirm, YodaParam yodaParam) {
        if (yodaParam == null || yodaParam._mt == null) {
            return;
        }
        // For a non-null _mt this result is never null, only possibly empty, so the early return
        // below does not trigger and a config is registered on every such call.
        JSONObject key2UiParam = parseMtParams2UiParam(yodaParam._mt);

        int themeStyleId = getThemeStyleId(yodaParam._mt);
        if (themeStyleId == 0 && key2UiParam == null) {
            return;
        }
        YodaBusinessConfig yodaBusinessConfig = YodaBusinessConfig.getInstance();
        if (themeStyleId != 0) {
            yodaBusinessConfig.themeStyleId = themeStyleId;
        }

        if (key2UiParam != null) {
            yodaBusinessConfig.uiConfig = key2UiParam;
            // optString returns an empty string for an absent key, so the title changes only when
            // navigationBarTitle was copied.
            String naviBarTitle = key2UiParam.optString("naviBarTitle");
            if (!TextUtils.isEmpty(naviBarTitle)) {
                yodaBusinessConfig.titleBarTitle = naviBarTitle;
            }
            int faceMode = getFaceMode(yodaParam._mt);
            // -1 means faceShadeMode was absent or unreadable, which leaves the shade mode
            // unchanged.
            if (faceMode != -1) {
                yodaBusinessConfig.setFaceShadeMode(faceMode);
            }
            yodaConfirm.registerBusinessUIConfig(yodaBusinessConfig);
        }
    }

    /**
     * Resolves themeStyleName to a style resource id in the app's package; getIdentifier gives 0
     * for an unknown name, and a missing name, a missing app context or a non-string value also
     * yield 0.
     */
    private int getThemeStyleId(JsonObject _mt) {
        int themeStyleId = 0;
        try {
            JsonElement themeStyleElement = _mt.get("themeStyleName");
            Context context = MsiGlobals.appContext;
            if (themeStyleElement == null || context == null) {
                return themeStyleId;
            }
            String styleName = themeStyleElement.getAsString();
            Resources resources = context.getResources();
            if (!TextUtils.isEmpty(styleName) && resources != null) {
                themeStyleId = resources.getIdentifier(styleName, "style", context.getPackageName());
            }
        } catch (Exception e) {
            MsiLog.e("Failed to getThemeStyleId : " + MsiLog.formatThrowable(e));
        }
        return themeStyleId;
    }

    /**
     * Returns -1 when faceShadeMode is absent; a value that Gson cannot read as an int, such as
     * "abc", is logged and also gives -1.
     */
    private int getFaceMode(JsonObject _mt) {
        int faceMode = -1;
        try {
            if (_mt.has("faceShadeMode")) {
                faceMode = _mt.get("faceShadeMode").getAsInt();
            }
        } catch (Exception e) {
            MsiLog.e("Failed to getFaceMode : " + MsiLog.formatThrowable(e));
        }
        return faceMode;
    }

    private JSONObject parseMtParams2UiParam(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONObject jsonObject1 = new JSONObject();
        try {
            // getAsJsonObject casts the member, so a present non-object value throws
            // ClassCastException, which this catch does not handle and startVerification's catch
            // reports instead.
            JsonObject authPageConfig = jsonObject.getAsJsonObject("authPageConfig");
            if (authPageConfig != null) {
                copyJsonField(authPageConfig, "navigationBarTitle", jsonObject1, "naviBarTitle");
                copyJsonField(authPageConfig, "title", jsonObject1, "title");
                copyJsonField(authPageConfig, "content", jsonObject1, "content");
                copyJsonField(authPageConfig, "userAgreementUrlText", jsonObject1, "userProtocolUrlText");
                copyJsonField(authPageConfig, "userAgreementUrl", jsonObject1, "userProtocolUrl");
                copyJsonField(authPageConfig, "userAgreementBubbleText", jsonObject1, "userProtocolBubbleText");
            }
            JsonObject themeConfig = jsonObject.getAsJsonObject("themeConfig");
            if (themeConfig != null) {
                copyJsonField(themeConfig, "guideImgUrl", jsonObject1, "imgUrl");
                copyJsonField(themeConfig, "globalButtonTextColor", jsonObject1, "btnColor", "yodaButtonTextColor");
                // One source value can fan out to several keys: a globalThemeColor of "#FF6600" is
                // written to btnBgColor, faceFaqActionTitleColor and yodaCommonThemeColor.
                copyJsonField(themeConfig, "globalThemeColor", jsonObject1, "btnBgColor", "faceFaqActionTitleColor", "yodaCommonThemeColor");
            }
        } catch (JSONException e) {
            MsiLog.e("Failed to parse Yoda UI Config : " + MsiLog.formatThrowable(e));
        }
        return jsonObject1;
    }

    /**
     * Copies one primitive member under each non-empty new key and keeps its string, boolean or
     * number type; an absent member, an empty oldKey or no new keys copy nothing.
     */
    public final void copyJsonField(JsonObject jsonObject, String oldKey, JSONObject jsonObjectNew, String... newKeys) throws JSONException {
        if (TextUtils.isEmpty(oldKey) || newKeys.length == 0) {
            return;
        }
        JsonElement jsonElementValue = jsonObject.get(oldKey);
        if (jsonElementValue == null) {
            return;
        }
        // An explicit JSON null, a nested object or an array is logged and skipped.
        if (!jsonElementValue.isJsonPrimitive()) {
            MsiLog.e("Support jsonPrimitive type only!");
            return;
        }
        JsonPrimitive jsonPrimitive = null;
        try {
            jsonPrimitive = jsonElementValue.getAsJsonPrimitive();
        } catch (IllegalStateException e) {
            MsiLog.e("Failed to covert to jsonPrimitive : " + MsiLog.formatThrowable(e));
        }
        if (jsonPrimitive == null) {
            return;
        }
        Object value = null;
        if (jsonPrimitive.isString()) {
            value = jsonPrimitive.getAsString();
        } else if (jsonPrimitive.isBoolean()) {
            value = jsonPrimitive.getAsBoolean();
        } else if (jsonPrimitive.isNumber()) {
            value = jsonPrimitive.getAsNumber();
        }
        if (value == null) {
            return;
        }
        // put may throw JSONException, which reaches the caller's catch, stops further copying and
        // keeps the keys already written.
        for (String newKey : newKeys) {
            if (!TextUtils.isEmpty(newKey)) {
                jsonObjectNew.put(newKey, value);
            }
        }
    }

}
