/*
 * Carries a CallbackResumeHandler, its activity and the triggering ApiException to
 * YodaVerifyExceptionHandler as its ResumeListener. CallbackResumeHandler builds one per handled
 * error, and the final fields fix that context for the listener's lifetime.
 */
package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.exception.YodaVerifyExceptionHandler;

public final class ResumeErrorCallback implements YodaVerifyExceptionHandler.ResumeListener {

    public final CallbackResumeHandler resumeHandler;
    public final FragmentActivity activity;
    public final ApiException exceptionMessage;

    public ResumeErrorCallback(CallbackResumeHandler resumeHandler, FragmentActivity activity, ApiException exceptionMessage) {
        this.resumeHandler = resumeHandler;
        this.activity = activity;
        this.exceptionMessage = exceptionMessage;
    }

}
