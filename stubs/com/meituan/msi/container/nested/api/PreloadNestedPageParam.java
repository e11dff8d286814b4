/** Stand-in for the maker's JS bridge data object PreloadNestedPageParam: the fields its callers use. */
package com.meituan.msi.container.nested.api;

import com.google.gson.JsonObject;

public class PreloadNestedPageParam {
    public String type;
    public JsonObject requestBody;
    public String step;
}
