/** Stand-in for the maker's web container (KNB): one bridge call from a page (method, arguments, callback id). */
package com.dianping.titans.js;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBean {
    public String method;
    public String args;
    public JSONObject argsJson = new JSONObject();
    public String callbackId;

    public JsBean() {
    }

    public JsBean(String method, String args, String callbackId) {
        this.method = method;
        this.args = args;
        this.callbackId = callbackId;
        try {
            this.argsJson = args == null || args.isEmpty() ? new JSONObject() : new JSONObject(args);
        } catch (JSONException e) {
            this.argsJson = new JSONObject();
        }
    }
}
