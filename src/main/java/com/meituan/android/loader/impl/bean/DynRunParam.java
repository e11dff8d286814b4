/*
 * Immutable flags for one run, fixed by the only constructor: every flag is false except
 * shouldUnzip, which is true, and type comes from the argument.
 */
package com.meituan.android.loader.impl.bean;

public class DynRunParam {
    //是否重新下载业务文件
    public final boolean shouldDownloadAllDyn;
    //全量下载内置hotfix
    public final boolean shouldDownloadAllInnerHotfix;
    //是否校验全部dyn文件
    public final boolean shouldVerifyAllDyn;
    //是否尝试解压zip
    public final boolean shouldUnzip;
    //本地文件是否可用
    public final boolean isLocalFileAvailable;
    //当前拉取的component类型
    public final String type;

    public DynRunParam(String type) {
        shouldDownloadAllDyn = false;
        shouldDownloadAllInnerHotfix = false;
        shouldUnzip = true;
        shouldVerifyAllDyn = false;
        isLocalFileAvailable = false;
        this.type = type;
    }
}
