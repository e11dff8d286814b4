/**
 * Stand-in for the maker's web container (KNB): a bridge call handler. The container hands it
 * the call and its host (attach), runs exec(), and the handler answers the page through
 * jsCallback (status "success" with the result's fields) or jsCallbackError (status "fail").
 */
package com.dianping.titans.js.jshandler;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsHandler {
    private JsBean bean = new JsBean();
    private JsHost host;

    public void attach(JsHost jsHost, JsBean jsBean) {
        host = jsHost;
        bean = jsBean == null ? new JsBean() : jsBean;
    }

    public abstract void exec();

    /** The key that allows a page to call this handler; null when any page may. */
    public String getSignature() {
        return null;
    }

    /** A result for an activity the handler started from the page. */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    /** The page that hosts the handler is closing. */
    public void onDestroy() {
    }

    public JsBean jsBean() {
        return bean;
    }

    public JsHost jsHost() {
        return host;
    }

    public void jsCallback() {
        jsCallback(new JSONObject());
    }

    public void jsCallback(Object result) {
        JSONObject json;
        if (result instanceof JSONObject) {
            json = (JSONObject) result;
        } else {
            json = new JSONObject();
            try {
                json.put("result", result == null ? JSONObject.NULL : result);
            } catch (JSONException ignored) {
            }
        }
        try {
            json.put("status", "success");
        } catch (JSONException ignored) {
        }
        answer(json);
    }

    public void jsCallbackError(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", "fail");
            json.put("errorCode", code);
            json.put("errorMsg", message);
        } catch (JSONException ignored) {
        }
        answer(json);
    }

    private void answer(JSONObject json) {
        if (host == null) {
            return;
        }
        String callbackId = bean.callbackId == null ? "" : bean.callbackId;
        host.loadJs("javascript:window.KNB && KNB.callback && KNB.callback(" + JSONObject.quote(callbackId) + "," + json + ")");
    }
}
