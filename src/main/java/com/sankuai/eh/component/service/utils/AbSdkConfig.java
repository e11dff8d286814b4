/*
 * Keeps the A/B experiment configuration in static fields and refreshes it from a server.
 * fetchAbConfig posts the session's cookies and a "common" block of device and location fields to
 * the "prod" entry of urls. When the reply has code "200", its data object is merged into abConfig
 * by mergeConfig and persisted along with a timestamp; an empty data object or a handling error
 * wipes both copies through clearConfig. Set-Cookie headers of the reply go to the WebView
 * CookieManager and, through parseCookie, into a JSON object stored as pgyWinkResult.
 * buildWinkResults later reads abConfig per tab.
 */
package com.sankuai.eh.component.service.utils;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.cipstorage.v;
import com.sankuai.eh.component.service.AppSession;
import com.sankuai.eh.component.service.database.ConfigStorage;
import com.sankuai.eh.component.service.database.ConfigStore;
import com.sankuai.eh.component.service.network.EHNetService;
import com.sankuai.eh.component.service.network.NetworkFactory;
import com.sankuai.eh.component.service.tools.EHLog;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.m0;
import com.sankuai.meituan.retrofit2.t;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class AbSdkConfig {
    public static HashMap<String, String> cache = new HashMap<>();
    public static boolean abEnabled;
    public static JsonObject abConfig = new JsonObject();
    public static JsonObject urls = new JsonObject();

    // 解析cookie， 写到config对象里
    public static void parseCookie(JsonObject config, String cookie) {
        // Any exception, including a null cookie, is swallowed by the outer catch, so config is
        // then left unchanged.
        try {
            // 格式: name=value; maxage=...; domain=...; path=/
            String[] pairs = cookie.split(";");
            String target = pairs[0].trim(); // 只取第一个

            // The limit of 2 keeps later '=' signs in the value, so "k=a=b" gives key "k" and
            // value "a=b"; a segment without '=' adds nothing.
            String s[] = target.split("=", 2);
            if (s.length == 2) {
                String key = s[0], value = s[1];
                // A malformed escape such as "%zz" throws IllegalArgumentException rather than the
                // caught exception, so the outer catch drops the whole pair.
                if (value.contains("%")) {
                    try {
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // ignore
                    }
                }

                // An empty or unparseable value is stored as JsonNull, and a key already present
                // in config is replaced.
                config.add(key, JsonUtils.parseJson(value));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 合并config.
     * @param config 新的物料配置项
     */
    public static void mergeConfig(JsonObject config) {
        // The first merge into an empty abConfig adopts the incoming object itself, so later
        // merges modify that same instance.
        if (abConfig.size() == 0) {
            abConfig = config;
            return;
        }

        for (Map.Entry<String, JsonElement> entry : config.entrySet()) {
            String tabId = entry.getKey();
            JsonElement tabConfig = entry.getValue();
            // A tab seen for the first time, or one holding a non-object value, gets an empty
            // object, so a new tab whose config is {} stays as an empty entry.
            if (!(abConfig.get(tabId) instanceof JsonObject)) {
                JsonObject j = new JsonObject();
                abConfig.add(tabId, j);
            }

            // An empty tab object leaves that tab's existing keys untouched instead of clearing
            // them.
            if (tabConfig.isJsonObject() && ((JsonObject)tabConfig).size() == 0) {
                continue;
            }

            // Object tabs merge key by key: incoming keys overwrite and absent keys survive, so
            // {a:1,b:2} merged with {b:3} gives {a:1,b:3}.
            if (tabConfig.isJsonObject()) {
                for (Map.Entry<String, JsonElement> elementEntry : tabConfig.getAsJsonObject().entrySet()) {
                    String key = elementEntry.getKey();
                    JsonElement elementConfig = elementEntry.getValue();
                    abConfig.getAsJsonObject(tabId).add(key, elementConfig);
                }
            } else {
                // A primitive, array or null tab value replaces the placeholder object as a whole.
                abConfig.add(tabId, tabConfig);
            }
        }
    }

    /**
     * Called when the server returns an empty data object and when handling a response fails, so
     * stored and in-memory config are reset together.
     */
    public static void clearConfig() {
        ConfigStorage.getStorage().remove("abSDKConfig", v.d);
        ConfigStorage.getStorage().remove("abRequestTimestamp", v.d);
        ConfigStorage.getStorage().remove("pgyWinkResult", v.d);
        abConfig = new JsonObject();
    }

    public static HashMap<String, Object> buildWinkResults() {
        // Tabs that are not objects, or that have neither field, are omitted, and only the two
        // fields are copied, so {t1:{wink_ab_result:"x",o:1},t2:{o:2}} gives
        // {t1:{wink_ab_result:"x"}}.
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : abConfig.entrySet()) {
            String key = entry.getKey();

            JsonElement value = entry.getValue();
            if (value.isJsonNull() || !value.isJsonObject()) {
                continue;
            }

            JsonObject j = value.getAsJsonObject();
            JsonElement winkAbResult = j.get("wink_ab_result");
            JsonElement businessData = j.get("business_data");

            JsonObject newValue = null;
            if (winkAbResult == null && businessData == null) {
            } else {
                newValue = new JsonObject();
                if (winkAbResult != null && businessData != null) {
                    newValue.add("wink_ab_result", winkAbResult);
                    newValue.add("business_data", businessData);
                } else if (winkAbResult != null) {
                    newValue.add("wink_ab_result", winkAbResult);
                } else if (businessData != null) {
                    newValue.add("business_data", businessData);
                }
            }

            if (newValue != null) {
                map.put(key, newValue);
            }
        }

        return map;
    }

    /**
     * 请求物料配置，token 为空时不请求.
     */
    public static void fetchAbConfig(HashSet<String> bizTypeSet) {
        // Without a token no request is sent, and the current config is kept.
        if (TextUtils.isEmpty(AppSession.getInstance().getUserToken2())) {
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> cookiesMap = new HashMap<>();
        cookiesMap.put("userId", (AppSession.getInstance().getUserId2() != null ? AppSession.getInstance().getUserId2() : ""));
        cookiesMap.put("token", AppSession.getInstance().getUserToken2() != null ? AppSession.getInstance().getUserToken2() : "");
        cookiesMap.put("uuid", AppSession.getInstance().getUUID2() != null ? AppSession.getInstance().getUUID2() : "");

        // Missing session values become empty strings, and because a HashMap supplies the pairs
        // their order in the header is not fixed.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : cookiesMap.entrySet()) {
            if (builder.length() > 0) {
                builder.append("; ");
            }
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
        }
        headers.put("Cookie",builder.toString());
        HashMap<String, Object> common = new HashMap<>();
        common.put("app", AppSession.getInstance().values.get("nickname"));
        // appVersion 和 packageName 始终为空
        Objects.requireNonNull(AppSession.getInstance());
        common.put("appVersion", "");
        Objects.requireNonNull(AppSession.getInstance());
        common.put("packageName", "");
        common.put("ci",AppSession.getInstance().getCityId2());
        common.put("userId",AppSession.getInstance().getUserId2());
        common.put("deviceid",AppSession.getInstance().getUUID2());
        common.put("platform", "android");
        common.put("osVersion", Build.VERSION.RELEASE);

        common.put("lat", AppSession.getInstance().getLat2());
        common.put("lng", AppSession.getInstance().getLng2());

        common.put("uid", AppSession.getInstance().getUserId2());
        common.put("model", Build.MODEL);

        HashMap<String, Object> params = new HashMap<>();
        params.put("common", common);
        params.put("from", "ehc");
        // With a null set the bizTypes field is left out of the request entirely.
        if (bizTypeSet != null) {
            params.put("bizTypes", bizTypeSet);
        }

        RequestBody body = m0.c(JsonUtils.toJsonString(params).getBytes(), "application/json; charset=UTF-8");
        EHNetService netService = NetworkFactory.getNetService();
        // urls must already hold a "prod" string here; get would otherwise return null, and the
        // call would then throw before any request is made.
        Call<ResponseBody> call = netService.postJson(urls.get("prod").getAsString(), headers, body);
        call.enqueue(new ConfigStore.JsonCallback() {
            @Override
            public void handleBody(String json) {
                JsonElement j = JsonUtils.parseJson(json);
                String code = JsonUtils.getStringField(j, "code");
                // getStringField gives "" for a missing code and "200" for a numeric 200, so only
                // a 200 reply changes anything.
                if (!"200".equals(code)) {
                    return;
                }
                try {
                    // A missing or non-object data member throws here, and the catch then clears
                    // all config.
                    JsonElement data = JsonUtils.getMember(j, "data");
                    JsonObject obj = data.getAsJsonObject();

                    if (obj.size() == 0) {
                        clearConfig();
                        return;
                    }

                    // save timestamp.
                    long timestamp = System.currentTimeMillis() / 1000;
                    ConfigStorage.getStorage().setString("abRequestTimestamp", String.valueOf(timestamp), v.d);

                    // save config.
                    mergeConfig(obj);
                    // The whole merged abConfig is saved, not just the incoming delta.
                    ConfigStorage.getStorage().setString("abSDKConfig", JsonUtils.toJsonString(abConfig), v.d);

                } catch (Exception e) {
                    clearConfig();
                    EHLog.logException(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EHLog.logException(t);
                // Transport failures are reported with the fixed code -999.
                reportRequest(call, -999);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The superclass handler runs first; a throw from it or from the header
                    // handling clears all config.
                    super.onResponse(call, response);
                    List<t> headerList = response.headers();
                    String url = call.request().url();
                    CookieManager cookieManager = CookieManager.getInstance();

                    // Cookie acceptance is switched on so that the setCookie calls below take
                    // effect.
                    if (!cookieManager.acceptCookie()) {
                        cookieManager.setAcceptCookie(true);
                    }

                    // A fresh object per response means pgyWinkResult keeps only this reply's
                    // cookies and becomes "{}" when there are none.
                    JsonObject config = new JsonObject();
                    for (t pair: headerList) {
                        String h = pair.a;
                        // The match is exact and case-sensitive; when several cookies share a
                        // name, the later one wins in config.
                        if (h.equals("Set-Cookie")) {
                            String value = pair.b;
                            if (value == null || value.length() <= 0) {
                                continue;
                            }
                            // Each cookie is registered under the request URL before being parsed.
                            cookieManager.setCookie(url, value);

                            // parse cookie, 写入 winkResults
                            parseCookie(config, value);
                        }
                    }

                    // 记录winkResults JsonObject.
                    ConfigStorage.getStorage().setString("pgyWinkResult", JsonUtils.toJsonString(config), v.d);
                } catch (Throwable t) {
                    clearConfig();
                }
            }
        });
    }

}
