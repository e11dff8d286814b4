/*
 * Holds the arguments of the "mapi" bridge call. `bin` selects a model class, while `url`,
 * `method`, `cacheType`, `failOver`, `signature`, `fabricate`, `headers` and `timeout` shape a raw
 * URL request.
 */
package com.meituan.msi.mapi;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiSupport;

/**
 * mapi参数定义
 */
@MsiSupport
public class MapiParam {
    public String method;
    public int cacheType;
    public boolean failOver;
    public String url;
    public JsonElement headers;
    public JsonElement params;
    public String bin;
    public boolean signature;
    public boolean fabricate;
    public int timeout;

    public MapiMtParams _mt;

    @MsiSupport
    public static class MapiMtParams {
        public JsonElement colorTags;

    }
}
