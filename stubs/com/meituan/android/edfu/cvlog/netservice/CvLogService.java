/** Stand-in for the maker's camera log SDK: its upload service for sampled frames (a host hands one in; none is in this build). */
package com.meituan.android.edfu.cvlog.netservice;

import com.meituan.android.edfu.cvlog.netservice.bean.ImageResult;
import com.meituan.android.edfu.cvlog.netservice.bean.ImageSaveRequest;

import rx.Observable;

public interface CvLogService {
    Observable<ImageResult> uploadImage(ImageSaveRequest request);
}
