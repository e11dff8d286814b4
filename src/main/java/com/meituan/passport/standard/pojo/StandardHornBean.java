/*
 * Holds the standardization on/off switches and the per-host path rules, and provides a default
 * instance. getLocalBean builds that default once, under double-checked locking on the class. The
 * default has a host item with an empty status and no lists, plus two host keys that map to status
 * "w" with path whitelists. Each StandardHornItemBean holds a status string and optional white and
 * black path lists, which Gson maps from the JSON keys whitelist and blacklist.
 */
package com.meituan.passport.standard.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardHornBean {

    // 标准化全局开关
    public boolean enable;
    // 标准化CTN全局开关
    public boolean enableCTN;

    // 统一处理host的status和黑白名单
    public StandardHornItemBean hostBean;
    // 各个host下path的status和黑白名单
    public Map<String, StandardHornItemBean> pathBeanMap = new HashMap<>();

    public boolean disableLocalConfig;

    /**
     * Marked volatile so that the unlocked first check in getLocalBean sees only a fully built
     * instance.
     */
    private static volatile StandardHornBean localBean;

    public static StandardHornBean getLocalBean() {
        if (localBean == null) {
            synchronized (StandardHornBean.class) {
                // Checked again inside the lock, so two threads that both pass the first check
                // still build only one default.
                if (localBean == null) {
                    localBean = new StandardHornBean();
                    localBean.hostBean = new StandardHornItemBean("",null, null);
                    // 默认对以下path设置状态为w
                    localBean.pathBeanMap.put("apimobile.meituan.com",
                            new StandardHornItemBean("w", Arrays.asList("/footprint/getRecent", "/footprint/deleteRecent", "/footprint/dates"), null));
                    localBean.pathBeanMap.put("mt-personalcenter.meituan.com",
                            new StandardHornItemBean("w", Arrays.asList("/usercenter/setting"), null));
                }
            }
        }
        return localBean;
    }

    @Override
    public String toString() {
        // The output leaves out disableLocalConfig and prints the map under the label
        // pathBeanList.
        return "StandardHornBean{" +
                "enable=" + enable +
                ", enableCTN=" + enableCTN +
                ", hostBean=" + hostBean +
                ", pathBeanList=" + pathBeanMap +
                '}';
    }

    /**
     * Both lists may be null, as the default host item shows.
     */
    public static class StandardHornItemBean {
        // 标准化处理状态
        public String status;

        // 白名单
        @SerializedName("whitelist")
        public List<String> whiteList;

        // 黑名单
        @SerializedName("blacklist")
        public List<String> blackList;

        public StandardHornItemBean(String status, List<String> whiteList, List<String> blackList) {
            this.status = status;
            this.whiteList = whiteList;
            this.blackList = blackList;
        }

        @Override
        public String toString() {
            return "StandardHornItemBean{" +
                    "status='" + status + '\'' +
                    ", whiteList=" + whiteList +
                    ", blackList=" + blackList +
                    '}';
        }
    }
}
