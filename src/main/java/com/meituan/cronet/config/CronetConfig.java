/*
 * Holds the remote network configuration that Gson fills from JSON. Gson runs the no-argument
 * constructor, so any key the JSON leaves out keeps the default set here. Each field takes its
 * JSON key from its SerializedName annotation.
 */
package com.meituan.cronet.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CronetConfig {

    /**
     * Overwritten by parseConfig with the full JSON text the object was parsed from.
     */
    public String hornJson;
    // QUIC Hint 配置
    @SerializedName(value = "Quic_Hints")
    public ArrayList quicHints = new ArrayList();

    @SerializedName(value = "httpDnsRetryInterval")
    public int httpDnsRetryInterval = 400;

    @SerializedName(value = "dnsPreFetchExpireTime")
    public int dnsPreFetchExpireTime = 20;

    @SerializedName(value = "process_name_list")
    public List<String> processNameList;
    @SerializedName(value = "complexParallelFirstConnectCount")
    public int complexParallelFirstConnectCount = 1;

    @SerializedName(value = "totalPicTimeout")
    public int totalPicTimeout = 30000;
    @SerializedName(value = "totalApiTimeout")
    public int totalApiTimeout = 60000;

    @SerializedName(value = "quicFallbackCodeList")
    public List<Integer> quicFallbackCodeList = Arrays.asList(-356);

    public CronetConfig() {
        new ArrayList<String>();
        new ArrayList<String>();
        new ArrayList<String>();
        new ArrayList<String>();
        new ArrayList<String>(4);
        new ArrayList<String>(4);
        new ArrayList<String>();
        // Default process list, replaced when the JSON has process_name_list.
        processNameList = Arrays.asList(
                "com.sankuai.meituan:mscMiniApp0",
                "com.sankuai.meituan:miniApp0",
                "com.sankuai.meituan:miniApp1",
                "com.sankuai.meituan:miniApp2",
                "com.sankuai.meituan:miniApp3"
        );
    }

}
