/*
 * Runnable that encodes one RawImage with CvLogMonitor.encodeImage, Base64-encodes the result and
 * uploads it through the monitor's saveService, together with the monitor's project, group and
 * session ids and the given meta. After subscribing to the upload it sets the image's readyToUse
 * flag back to true, so the image's ring slot can take a new frame. The upload result is only read
 * for its message, and errors are ignored.
 */
package com.meituan.android.edfu.cvlog.monitor;

import android.util.Base64;

import com.meituan.android.edfu.cvlog.netservice.bean.ImageResult;
import com.meituan.android.edfu.cvlog.netservice.bean.ImageSaveRequest;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;

import rx.Observer;

public final class ImageSaveTask implements Runnable {
    public final RawImage image;
    public final String meta;
    public final CvLogMonitor monitor;

    public ImageSaveTask(CvLogMonitor monitor2, RawImage image2, String meta2) {
        this.monitor = monitor2;
        this.image = image2;
        this.meta = meta2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String tag = this.monitor.tag;
        System.currentTimeMillis();
        byte[] compressData = CvLogMonitor.encodeImage(this.monitor, this.image.m_jDataObj, this.image.m_imageFormat, this.image.m_nImgWidth, this.image.m_nImgHeight);
        tag = this.monitor.tag;
        System.currentTimeMillis();
        ImageSaveRequest imageSaveRequest = new ImageSaveRequest();
        imageSaveRequest.setProject_id(this.monitor.projectId);
        imageSaveRequest.setGroup_id(this.monitor.groupId);
        imageSaveRequest.setMeta(this.meta);
        imageSaveRequest.setSession_id(this.monitor.sessionId);
        // There is no fallback to empty content here, so encodeImage must return bytes: the image
        // format has to be one that encodeImage handles.
        imageSaveRequest.setContent(Base64.encodeToString(compressData, 2));
        // saveService is used without a check, so it must be set before this task runs.
        this.monitor.saveService.uploadImage(imageSaveRequest).subscribe(new Observer<ImageResult>() {
            @Override // rx.Observer
            public final void onCompleted() {
            }

            @Override // rx.Observer
            public final void onError(Throwable e) {
            }

            @Override // rx.Observer
            public final void onNext(ImageResult imageResult) {
                ImageResult imageResult2 = imageResult;
                String tag = ImageSaveTask.this.monitor.tag;
                imageResult2.getMessage();
            }
        });
        // The flag is reset only after everything above completes. If any earlier step throws, the
        // image stays marked busy.
        this.image.readyToUse = true;
    }
}
