/*
 * Builds a one-line text summary of the cache info for each given file, then sends it through
 * ReportManager.logReport and writes a log line. As a Runnable, it keeps the map view and file
 * array given to the constructor and reads both only when run is called, so the work can be handed
 * to a thread or executor.
 */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;

import java.io.File;

public final class MapCacheUpload implements Runnable {
    public final AbstractMapView mapView;
    public final File[] cacheFiles;

    public MapCacheUpload(AbstractMapView mapView, File[] cacheFiles) {
        this.mapView = mapView;
        this.cacheFiles = cacheFiles;
    }

    @Override
    public final void run() {
        AbstractMapView mapView = this.mapView;
        File[] cacheFiles = this.cacheFiles;
        {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("map_upload_cache: {");
            {
                StringBuilder dirInfoBuilder = new StringBuilder();
                dirInfoBuilder.append("mtmap_cache_info").append(": {");
                for (File cacheFile : cacheFiles) {
                    // Each entry is the file's absolute path followed by whatever the map view's
                    // cacheInfo returns for that file. The cacheFiles array must be non-null, or
                    // this loop throws.
                    dirInfoBuilder.append(cacheFile.getAbsolutePath()).append(": ").append(mapView.cacheInfo(cacheFile)).append(", ");
                }
                // drop the trailing ", "
                dirInfoBuilder.delete(dirInfoBuilder.length() - 2, dirInfoBuilder.length());
                dirInfoBuilder.append("}");
                infoBuilder.append(dirInfoBuilder.toString());
                infoBuilder.append(", ");
            }
            // For files /a and /b, the final text reads "map_upload_cache: {mtmap_cache_info: {/a:
            // X, /b: Y}, }", keeping the ", " added after the inner block.
            infoBuilder.append("}");

            ReportManager.logReport(
                    4,
                    mapView.getContext(),
                    mapView.getMapType(),
                    mapView.mapKey,
                    "reportMapCache",
                    779L,
                    infoBuilder.toString(),
                    null,
                    0f
            );
            LogUtil.log(2, "MTMapUploadCache: \u4e0a\u62a5\u5730\u56fe\u7f13\u5b58\u5b8c\u6210");
        }
    }
}
