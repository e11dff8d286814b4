/*
 * Handles a JS bridge call that asks for a map preload. It converts the call's "params" from
 * org.json to a Gson JsonObject and passes it, with the host activity, to the shared MapPreloader.
 */
package com.meituan.msi.lib.map.api.knb;

import android.app.Activity;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.msi.lib.map.api.MapPreloader;
import com.meituan.msi.lib.map.utils.MapLogger;

import org.json.JSONObject;

public class MapPreloadJSHandler extends BaseJsHandler {

    @Override
    public void exec() {
        Activity activity = jsHost().getActivity();
        JsBean jsBean = jsBean();
        JSONObject jsonObject = jsBean.argsJson;
        // Without a "params" key nothing is preloaded, but the callback below still fires.
        if (jsonObject != null && jsonObject.has("params")) {
            try {
                Gson gson = new Gson();
                JsonObject params = gson.fromJson(jsBean.argsJson.getJSONObject("params").toString(), JsonObject.class);
                MapPreloader.getInstance().preloadMap(activity, params);
            } catch (Exception e) {
                MapLogger.log(6, "[Msi-Map] KNB Preload Error  info: [" + e.getMessage() + "]");
            }
        }
        jsCallback();
    }

    @Override
    public String getSignature() {
        return "YuFoRuCj83nMsiYjRIeIObYXHwwOrJGAtZgicOI0SZafNNe1cSiT3qBhNFrmwynYGrufbn7XHhclE5haSwM0Bw==";
    }
}
