/*
 * Writes a downloaded logo to local map storage and records its URL, so later loadLogo calls skip
 * the download. It runs after LogoResponse receives status 200. Empty bodies are reported, and a
 * URL equal to the stored one is skipped. The type chooses the same map_logo/ path that loadBitmap
 * reads. The URL is saved only after the bytes are written, so a failed write keeps the old URL
 * and the next loadLogo requests again.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import android.util.Log;

import com.sankuai.meituan.mapfoundation.storage.StorageUtils;
import com.sankuai.meituan.mapsdk.mapcore.preference.MapPreferences;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Logo写文件任务
 */
public final class LogoWriteTask implements Runnable {

    public final LogoImageProvider.LogoResponse response;
    public final byte[] imageBytes;

    public LogoWriteTask(LogoImageProvider.LogoResponse response, byte[] imageBytes) {
        this.response = response;
        this.imageBytes = imageBytes;
    }

    @Override
    public final void run() {
        // A null or empty body is reported with code 1100, and any existing file stays as it was.
        if (imageBytes == null || imageBytes.length == 0) {
            ReportManager.report(Log.ERROR, null
                    , 3
                    , "no_key"
                    , "LogoImageProvider$LogoResponse#writeToLocal"
                    , 1100
                    , "[LogoImageProvider] Response is empty, "
                    + "url=" + response.url);
            return;
        }

        // 1. 校验是否重复下载
        String localUrl = MapPreferences.getInstance().getLogoUrl(
                LogoImageProvider.getLogoTypeName(response.logoType));
        // loadLogo checked this before requesting, but another download of the same URL may have
        // finished in the meantime.
        if (response.url.equals(localUrl)) {
            LogUtil.info("[LogoImageProvider] Repetitive download, "
                    + "url=" + response.url);
            return;
        }
        // 2. 根据Logo类型写Logo资源图片到本地
        int logoType = response.logoType;
        String localePath;
        // These paths must match the ones in LogoImageProvider.loadBitmap, or written files are
        // never read.
        if (logoType == LogoImageProvider.MT_LIGHT) {
            localePath = "map_logo/mt_light";
        } else if (logoType == LogoImageProvider.MT_DARK) {
            localePath = "map_logo/mt_dark";
        } else if (logoType == LogoImageProvider.MAPBOX_LIGHT) {
            localePath = "map_logo/mapbox_light";
        } else if (logoType == LogoImageProvider.HERE_LIGHT) {
            localePath = "map_logo/here_light";
        } else {
            return;
        }

        File file = StorageUtils.getMapFile(localePath);
        // FileOutputStream replaces any existing content. try-with-resources closes the stream
        // before the catch block runs.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(imageBytes);
            // 写入成功
            MapPreferences preferences = MapPreferences.getInstance();
            String typeName = LogoImageProvider.getLogoTypeName(response.logoType);
            String url = response.url;
            // The key is "mt_map_logo_url_" plus the type name. apply() saves to disk
            // asynchronously.
            preferences.preferences.edit().putString("mt_map_logo_url_" + typeName, url).apply();
            LogUtil.info("[LogoImageProvider] Write logo resource to local successfully, "
                    + "url=" + response.url);
        } catch (IOException e) {
            ReportManager.report(Log.ERROR, null
                    , 3
                    , "no_key"
                    , "LogoImageProvider$LogoResponse#writeToLocal"
                    , 1101
                    , "[LogoImageProvider] Download failed, "
                    + "url=" + response.url
                    + ", errorMsg=" + e);
            // 异常情况，删除文件
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
