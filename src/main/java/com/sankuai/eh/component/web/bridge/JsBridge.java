/*
 * Receives calls from page JavaScript and dispatches them to native handlers. callback parses the
 * JSON string, reads its "method" field, and builds a new handler instance from the static
 * localHandlers registry by its public no-argument constructor. It then gives the handler the
 * parsed arguments and moduleContext and runs it. moduleContext must be set before pages call in,
 * or handlers see null.
 */
package com.sankuai.eh.component.web.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.sankuai.eh.component.service.tools.EHLog;
import com.sankuai.eh.component.service.utils.GsonHolder;
import com.sankuai.eh.component.service.utils.JsonUtils;
import com.sankuai.eh.component.web.bridge.local.JsHandler;
import com.sankuai.eh.component.web.bridge.local.NullJsHandler;
import com.sankuai.eh.component.web.module.WebContext;

import java.util.HashMap;

public final class JsBridge {
    public WebContext moduleContext;

    /**
     * Shared by every bridge instance; keys are method names and values are handler classes.
     */
    public static HashMap<String, Class> localHandlers = new HashMap<>();

    public JsBridge() {
    }

    public JsBridge(Context context) {
    }

    @JavascriptInterface
    public void callback(String str) {
        EHLog.trace();
        if (!TextUtils.isEmpty(str)) {
            String method = JsonUtils.getStringField(JsonUtils.parseJson(str), "method");
            // Any non-empty method passes this test even when it is not registered; the null class
            // then makes the constructor lookup throw, which leads to the fallback below.
            if (!TextUtils.isEmpty(method) || localHandlers.containsKey(method)) {
                Class jsHandlerClass = localHandlers.get(method);
                JsHandler handler;
                try {
                    handler = (JsHandler) jsHandlerClass.getConstructor().newInstance();
                } catch (Exception e) {
                    // unknown methods fall back to a handler that does nothing
                    handler = new NullJsHandler();
                }
                JsonObject jsonObject = null;

                // If the string is not a JSON object, the handler still runs, with null args.
                try {
                    jsonObject = GsonHolder.gson.fromJson(str, JsonObject.class);
                } catch (Exception e) {
                }

                handler.args = jsonObject;

                handler.module = moduleContext;

                try {
                    // Handler exceptions are logged and swallowed so they never reach the
                    // JavaScript caller.
                    handler.handle();
                } catch (Exception e) {
                    EHLog.logException(e);
                }
            }
        }
    }
}
