/** Stand-in for the maker's canvas file API answer to getSavedFileList. */
package com.meituan.android.mtc.api.file.payload;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;
import java.util.List;

public class MTCGetSavedFileListRspPayload extends MTCBasePayload {
    public List<SavedFileData> fileList;

    public MTCGetSavedFileListRspPayload(String apiName, List<SavedFileData> fileList) {
        super(apiName);
        this.fileList = fileList;
    }

    public static class SavedFileData {
        public String filePath;
        public long size;
        public long createTime;
    }
}
