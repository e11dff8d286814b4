/** Stand-in for the maker's JS bridge data object InvokeParentParam: the fields its callers use. */
package com.meituan.msi.container.nested.api;

import com.google.gson.JsonObject;

public class InvokeParentParam {
    public String type;
    public JsonObject requestBody;
    public String step;
}
