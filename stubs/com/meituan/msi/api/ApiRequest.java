/** Stand-in for the maker's JS bridge request: the called API's name, scope, source and arguments. */
package com.meituan.msi.api;

import com.google.gson.JsonObject;
import com.meituan.msi.context.ExtraHolder;

public class ApiRequest {
    private final String name;
    private final String scope;
    private final String source;
    private final String referrer;
    private final JsonObject args;
    private final Object containerContext;

    public ApiRequest(String name, String scope, String source, String referrer, JsonObject args,
                      Object containerContext) {
        this.name = name;
        this.scope = scope;
        this.source = source;
        this.referrer = referrer;
        this.args = args;
        this.containerContext = containerContext;
    }

    public String getName() {
        return name;
    }

    public String getScope() {
        return scope;
    }

    public String getSource() {
        return source;
    }

    public String getReferrer() {
        return referrer;
    }

    public JsonObject getArgs() {
        return args;
    }

    public Object getContainerContext() {
        return containerContext;
    }

    public ExtraHolder getTraceApiReporter() {
        return null;
    }
}
