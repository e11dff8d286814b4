/*
 * Single-method callback that receives a JSON response object.
 */
package com.sankuai.eh.component.web.bridge;

import org.json.JSONObject;

public interface JsCallback {

    void onResult(JSONObject response);
}
