/*
 * Fallback handler that answers a bridge call with a failure. It builds a fail result with
 * statusCode 0, then evaluates the page's JavaScript callback in the WebView with the request's
 * callbackId, posting to the UI thread when called off it.
 */
package com.sankuai.eh.component.web.bridge.local;

import android.os.Looper;

import com.google.gson.JsonPrimitive;
import com.sankuai.eh.component.service.utils.JsonUtils;
import com.sankuai.eh.component.service.utils.thread.ThreadHelper;
import com.sankuai.eh.component.web.module.WebContext;

public final class NullJsHandler extends JsHandler {

    @Override
    public final void handle(){
        final JsonUtils.JsonBuilder builder = new JsonUtils.JsonBuilder();
        builder.addString("status", "fail");
        builder.json.add("statusCode", new JsonPrimitive(Long.valueOf(0L)));
        builder.addString("errorMsg", "null js handler");
        final String ret = builder.toString();

        // Wrapping the id in JsonPrimitive makes it a quoted, escaped JS string literal.
        final String callbackId = new JsonPrimitive(
                JsonUtils.getStringValue(JsonUtils.getMember(args, "callbackId"), "")).toString();

        // The guards make the script a no-op if the page has not defined the callback object.
        final String msg = String.format("javascript:window.ehcNativeCallbackObj && window.ehcNativeCallbackObj.callback && window.ehcNativeCallbackObj.callback(%s, %s)",
                callbackId, ret);

        // Nothing is sent when there is no context or WebView.
        final WebContext mod = module;
        if (mod != null && mod.webView != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                module.webView.evaluateJavascript(msg, null);
            } else {
                // Not on the main thread: post the evaluation to the UI handler
                ThreadHelper.getInstance().uiHandler.post(new BridgeTaskRunnable(this, msg, 0));
            }
        }
    }
}
