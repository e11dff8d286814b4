/** Stand-in for the maker's canvas file API answer to readZipEntry: each entry's data or error. */
package com.meituan.android.mtc.api.file.payload;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;
import java.util.Map;

public class MTCReadZipEntryRspPayload extends MTCBasePayload {
    public Map<String, FileItem> entries;

    public MTCReadZipEntryRspPayload(String apiName) {
        super(apiName);
    }

    public static class FileItem {
        public String data;
        public String errMsg;

        public FileItem(String data) {
            this.data = data;
        }

        public FileItem(String data, String errMsg) {
            this.data = data;
            this.errMsg = errMsg;
        }
    }
}
