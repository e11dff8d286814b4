/*
 * On an API error during an SMS resume, completes the ResumeSmsHandler's result subject so the
 * resumed stream ends without a value, then returns true.
 */
package com.meituan.passport.handler.resume;

import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.exception.ApiException;

public final class ResumeFailureListener implements ApiErrorListener {
    public final ResumeSmsHandler resumeHandler;

    public ResumeFailureListener(ResumeSmsHandler resumeHandler) {
        this.resumeHandler = resumeHandler;
    }

    @Override
    public boolean onError(ApiException e, boolean isFromBack) {
        if (resumeHandler.resultSubject != null) {
            resumeHandler.resultSubject.onCompleted();
        }
        return true;
    }
}
