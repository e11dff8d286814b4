/*
 * Async work that shows the face fragment's upload-failure error dialog and then empties the
 * fragment's collected parameter list.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.StringIds;
import com.meituan.android.yoda.asynchronous.AsyncWork;
import com.meituan.android.yoda.monitor.log.YodaLog;
import com.meituan.android.yoda.util.AppUtils;

public final class UploadErrorTask implements AsyncWork {
    public final FaceVerifyFragment fragment;

    @Override
    public final void work() {
        YodaLog.warn("FaceSubFrag2", "postDelayedS3PeriodTimeOutDialog.work, 人脸照片上传失败");
        FaceVerifyFragment.showErrorDialog(this.fragment, AppUtils.getString(StringIds.yoda_face_image_upload_error), false);
        // Clearing paraList after the dialog discards everything gathered for the failed upload.
        this.fragment.faceData.paraList.clear();
    }

    public UploadErrorTask(FaceVerifyFragment fragment) {
        this.fragment = fragment;
    }
}
