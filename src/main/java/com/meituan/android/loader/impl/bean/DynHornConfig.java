/*
 * Holds switches and lists for the loader; ProcessSafeOperateAbstract reads isLockRetry to choose
 * its locking path. The no-argument constructor leaves lists null, babelSampleRate 0 and
 * disableInitCheck false, with lockRetry and clearAbiSoSwitch true. The full constructor sets
 * every field except enabledDynABSoList.
 */
package com.meituan.android.loader.impl.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DynHornConfig {
    /**
     * so/abi包白名单
     */
    private List<String> soUnzipWhiteList;

    /**
     * assets下的压缩包的白名单
     */
    private List<String> assetsUnzipWhiteList;

    /**
     * Neither constructor sets this and toString leaves it out, so after construction it is null.
     */
    private List<String> enabledDynABSoList;

    /**
     * 是否禁用initCheck
     */
    private boolean disableInitCheck;

    /**
     * 禁止删除so的模块
     */
    private List<String> disableDeleteSo;

    /**
     * 上报babel的采样率
     */
    private double babelSampleRate;

    /**
     * 加锁失败时是否重试
     */
    private boolean lockRetry = true;

    /**
     * Like lockRetry, it stays true unless the full constructor is given false.
     */
    private boolean clearAbiSoSwitch = true;

    /**
     * 是否需要上报Throwable
     */
    private boolean tmpLoganThrowable = false;

    /**
     * 进程白名单
     */
    private List<String> processWhiteList;

    public DynHornConfig() {
    }

    public List<String> getAssetsUnzipWhiteList() {
        return assetsUnzipWhiteList;
    }

    public double getBabelSampleRate() {
        return babelSampleRate;
    }

    public boolean getClearAbiSoSwitch() {
        return clearAbiSoSwitch;
    }

    public List<String> getEnabledDynABSoList() {
        return enabledDynABSoList;
    }

    public List<String> getProcessWhiteList() {
        return processWhiteList;
    }

    public List<String> getSoUnzipWhiteList() {
        return soUnzipWhiteList;
    }

    /**
     * Uses an equals-based membership test, so list ["a"] gives true for "a" and false for "A". A
     * null or empty list protects nothing.
     */
    public boolean isDisableDeleteSo(String singleInfo) {
        if (disableDeleteSo == null || disableDeleteSo.isEmpty()) {
            return false;
        }
        return disableDeleteSo.contains(singleInfo);
    }

    public boolean isDisableInitCheck() {
        return disableInitCheck;
    }

    public boolean isLockRetry() {
        return lockRetry;
    }

    /**
     * Returns tmpLoganThrowable, which toString labels needReportThrowable.
     */
    public boolean isNeedReportThrowable() {
        return tmpLoganThrowable;
    }

    @Override
    public String toString() {
        return "DynHornConfig{" +
                "soUnzipWhiteList=" + soUnzipWhiteList +
                ", assetsUnzipWhiteList=" + assetsUnzipWhiteList +
                ", disableInitCheck=" + disableInitCheck +
                ", disableDeleteSo=" + disableDeleteSo +
                ", babelSampleRate=" + babelSampleRate +
                ", lockRetry=" + lockRetry +
                ", needReportThrowable=" + tmpLoganThrowable +
                ", processWhiteList =" + processWhiteList +
                ", clearAbiSoSwitch=" + clearAbiSoSwitch +
                '}';
    }

    /**
     * needReportThrowable is stored in tmpLoganThrowable. Parameter order differs from field
     * order, so callers must follow the parameters.
     */
    public DynHornConfig(List<String> soUnzipWhiteList,
                         List<String> assetsUnzipWhiteList,
                         boolean disableInitCheck,
                         List<String> disableDeleteSo,
                         double babelSampleRate,
                         boolean lockRetry,
                         List<String> processWhiteList,
                         boolean needReportThrowable,
                         boolean clearAbiSoSwitch) {
        this.soUnzipWhiteList = soUnzipWhiteList;
        this.assetsUnzipWhiteList = assetsUnzipWhiteList;
        this.disableInitCheck = disableInitCheck;
        this.disableDeleteSo = disableDeleteSo;
        this.babelSampleRate = babelSampleRate;
        this.lockRetry = lockRetry;
        this.processWhiteList = processWhiteList;
        this.clearAbiSoSwitch = clearAbiSoSwitch;
        this.tmpLoganThrowable = needReportThrowable;
    }
}
