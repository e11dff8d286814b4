/*
 * Stages an upgrade dialog can stand for; the download dialogs set DOWNLOADING, DOWNLOAD_SUCCESS
 * or DOWNLOAD_FAIL in their constructors.
 */
package com.meituan.android.upgrade.ui;

public enum UpgradeDialogState {

    /**
     * 提醒升级
     */
    REMIND_UPGRADE,

    /**
     * 提醒安装
     */
    REMIND_INSTALL,

    /**
     * 提醒去市场下载更新
     */
    REMIND_MARKET,

    /**
     * 下载中
     */
    DOWNLOADING,

    /**
     * 下载成功
     */
    DOWNLOAD_SUCCESS,

    /**
     * 下载失败
     */
    DOWNLOAD_FAIL
}
