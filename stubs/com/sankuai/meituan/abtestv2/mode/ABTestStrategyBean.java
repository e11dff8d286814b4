/** Stand-in for the maker's A/B-test SDK: one test's strategy as fetched and cached. */
package com.sankuai.meituan.abtestv2.mode;

import com.google.gson.JsonElement;

public class ABTestStrategyBean {
    public String testKey;
    public String strategyKey;
    public String layerKey;
    public String flowKey;
    public String linkId;
    public boolean canUpdateCache;
    public boolean uploadByManual;
    public String identification;
    public String uploadContent;
    public JsonElement strategyInfo;
    public JsonElement params;

    public boolean isUploadByManual() {
        return uploadByManual;
    }
}
