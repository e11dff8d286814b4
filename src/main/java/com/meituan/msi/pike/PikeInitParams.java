/*
 * Request parameters for creating a Pike client: a required alias and optional JSON extra,
 * alongside the inherited bizId.
 */
package com.meituan.msi.pike;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class PikeInitParams extends PikeBaseParams {
    @MsiParamChecker(required = true)
    public String alias;

    public JsonObject extra;

    public String display() {
        // Builds a one-line log summary. A null extra prints as empty, and any exception while
        // formatting yields an empty string.
        try {
            return "bizId:" + bizId + " " +
                    "alias:" + alias + " " +
                    "extra:" + (extra == null ? "" : extra.toString());
        }catch (Exception e){
            return "";
        }
    }
}
