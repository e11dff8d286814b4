/*
 * Bridge handler base: callers set module and args, then call handle.
 */
package com.sankuai.eh.component.web.bridge.local;

import com.google.gson.JsonObject;
import com.sankuai.eh.component.web.module.WebContext;

abstract public class JsHandler {

    public WebContext module;

    public JsonObject args;

    public abstract void handle();
}
