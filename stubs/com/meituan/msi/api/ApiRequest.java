/** Stand-in for the maker's JS bridge request: the called API's name, scope, source and arguments. */
package com.meituan.msi.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.context.ExtraHolder;
import com.meituan.msi.util.JsonUtils;

public class ApiRequest<T> {
    private String name;
    private String scope;
    private String source;
    private String referrer;
    private JsonObject args;
    private Object containerContext;
    /** The parsed call: name and arguments, made on first use. */
    protected JsonUtils.Body<T> bodyData;

    /** For requests whose fields are filled in by a JSON reader. */
    protected ApiRequest() {
    }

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

    public JsonElement getArgs() {
        return args;
    }

    public Object getContainerContext() {
        return containerContext;
    }

    public ExtraHolder getTraceApiReporter() {
        return null;
    }

    /** Parses the call's name and arguments into bodyData. */
    public JsonUtils.Body<T> getApiCall() {
        if (bodyData == null) {
            bodyData = new JsonUtils.Body<>(name, args);
        }
        return bodyData;
    }

    public JsonUtils.Body<T> pareBody() {
        return getApiCall();
    }
}
