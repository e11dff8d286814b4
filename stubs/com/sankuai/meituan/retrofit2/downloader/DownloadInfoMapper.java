/** Stand-in for the maker's retrofit downloader: a download's values as report tags. */
package com.sankuai.meituan.retrofit2.downloader;

import java.util.HashMap;
import java.util.Map;

public final class DownloadInfoMapper {
    private DownloadInfoMapper() {
    }

    public static Map<String, Object> toMap(DownloadInfo info) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", info.id);
        map.put("url", info.url);
        map.put("status", info.status);
        map.put("total_length", info.totalLength);
        map.put("downloaded_length", info.downloadedLength);
        if (info.downloadRecord != null) {
            map.put("enqueued_time", info.downloadRecord.enqueuedTime);
            map.put("start_time", info.downloadRecord.startTime);
            map.put("download_time", info.downloadRecord.downloadTime);
            map.put("elapsed_time", info.downloadRecord.elapsedTime);
        }
        if (info.error != null) {
            map.put("error", info.error.getMessage());
        }
        return map;
    }
}
