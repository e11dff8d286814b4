/** Stand-in for the maker's SAK bus SDK: which business and scene a requested service serves (reported with each call). */
package com.meituan.android.sakbus.service;

public class BizInfo {
    public final String bizName;
    public final String bizScene;

    public BizInfo(String bizName, String bizScene) {
        this.bizName = bizName;
        this.bizScene = bizScene;
    }
}
