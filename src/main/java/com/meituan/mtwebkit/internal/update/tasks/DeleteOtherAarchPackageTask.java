/*
 * Removes the downloaded package for the processor width this process does not use, deleting that
 * subdirectory of the download directory. It then reports the update and returns true.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.AppContextProvider;
import com.meituan.mtwebkit.internal.FileUtils;
import com.meituan.mtwebkit.internal.Logger;
import com.meituan.mtwebkit.internal.PathHelper;
import com.meituan.mtwebkit.internal.WebViewInfo;
import com.meituan.mtwebkit.internal.reporter.ReportHelper;
import com.meituan.mtwebkit.internal.task.Task;

import java.io.File;

public class DeleteOtherAarchPackageTask extends Task {
    @Override
    public final Object execute() throws Throwable {
        String TAG =WebViewInfo.webViewDir;
        Logger.log("MTWebViewManager","删除本地其他架构的包",null);
        String rootDir = PathHelper.rootDir;
        // The choice is inverted on purpose: a 64-bit process selects "32bit", so the package it
        // needs is kept and only the other one is deleted.
        String arch = AppContextProvider.is64Bit()?"32bit":"64bit";
        File currentPackageFile = new File(PathHelper.getDownloadDir(),arch);

        FileUtils.delete(currentPackageFile,FileUtils.DEFAULT_FILTER);
        ReportHelper.reportUpdatePackaged(1);
        return true;
    }
}
