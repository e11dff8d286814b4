/*
 * Returns AB experiment results to the page. With an empty AB config it fails with code -2. With
 * an empty bizTypes array it returns every result from AbSdkConfig.buildWinkResults under
 * "result". Otherwise it returns only the listed bizTypes, and fails with -3 if any of them is
 * missing from the config or is JSON null. The string markers "-2" and "-3" are kept in ABInfos
 * and turned into error callbacks at the end.
 */
package com.sankuai.eh.component.web.bridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.eh.component.service.utils.AbSdkConfig;
import com.sankuai.eh.component.service.utils.JsonUtils;

import java.util.HashMap;

public class EHGetABInfoJsHandler extends EHBaseJsHandler {
    @Override
    public void innerExec() {
        String ABInfos;
        // A missing "bizTypes" argument defaults to an empty array, so it takes the
        // return-everything branch.
        String bizType = jsBean().argsJson.optString("bizTypes", "[]");

        if (AbSdkConfig.abConfig.size() == 0) {
            ABInfos = "-2";
        } else {
            JsonArray bizTypes = JsonUtils.toJsonArray(JsonUtils.parseJson(bizType));
            JsonObject jsonObject = new JsonObject();
            boolean invalidBizType = false;
            if (bizTypes.size() != 0) {
                HashMap<String, String> bizTypeAB = new HashMap<>();
                HashMap<String, Object> winkBizTypeAB = AbSdkConfig.buildWinkResults();
                // Stops at the first unknown bizType; for ["a","x"] with "x" absent, "a" is
                // collected, then the loop breaks and the whole call fails.
                for (JsonElement bizTypePerJsonElement : bizTypes) {
                    if (AbSdkConfig.abConfig.get(bizTypePerJsonElement.getAsString()) == null
                            || AbSdkConfig.abConfig.get(bizTypePerJsonElement.getAsString()).isJsonNull()) {
                        invalidBizType = true;
                        break;
                    }

                    String perABInfo = winkBizTypeAB.get(bizTypePerJsonElement.getAsString()).toString();
                    bizTypeAB.put(bizTypePerJsonElement.getAsString(), perABInfo);
                }
                // An invalid bizType is reported as "-3" instead of the collected AB infos
                String bizTypeABInfos = invalidBizType ? "-3" : JsonUtils.toJsonString(bizTypeAB);
                jsonObject.add("result", JsonUtils.parseJson(bizTypeABInfos));
            } else {
                String ABAllInfos = AbSdkConfig.buildWinkResults().toString();
                jsonObject.add("result", JsonUtils.parseJson(ABAllInfos));
            }
            ABInfos = invalidBizType ? "-3" : JsonUtils.toJsonString(jsonObject);
        }

        if (ABInfos == null) {
            jsCallbackError(-3, "can't find ABInfo");
        } else if (ABInfos.equals("-2")) {
            jsCallbackError(-2, "SDK is not ready");
        } else if (ABInfos.equals("-3")) {
            jsCallbackError(-3, "bizType is invalid, plz check it.");
        } else {
            jsCallback(ABInfos);
        }
    }
}
