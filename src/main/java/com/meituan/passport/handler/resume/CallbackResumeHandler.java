/*
 * Resumes a failed request through Yoda verification. YodaVerifyExceptionHandler gets a
 * ResumeErrorCallback that holds this handler. If it consumes the error and returns null, the
 * caller receives resultSubject, which YodaVerifyListener later fills with the verifier's result
 * or an error. Otherwise the throwable it returns is re-emitted.
 */
package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.exception.YodaVerifyExceptionHandler;
import com.meituan.passport.utils.LoginAnalytics;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class CallbackResumeHandler<T> extends BaseResumeHandler<T> {

    /**
     * A PublishSubject replays nothing, so a value pushed before the caller subscribes to the
     * returned stream is lost.
     */
    public PublishSubject<T> resultSubject = PublishSubject.create();

    public YodaVerifier<T> verifier;
    public String sourceTag;
    public String defaultCode;

    public CallbackResumeHandler(FragmentActivity activity, YodaVerifier<T> verifier, String sourceTag) {
        super(activity);
        this.verifier = verifier;
        this.sourceTag = sourceTag;
        // defaultCode takes the scene position in the analytics calls, both here and in
        // YodaVerifyListener.
        this.defaultCode = "-999";
    }

    @Override
    public Observable<T> resumeOnError(final ApiException baseException, final FragmentActivity activity) {
        Throwable exception = new YodaVerifyExceptionHandler(activity,
                new ResumeErrorCallback(this, activity, baseException)).handleAndContinue(baseException);

        if (exception == null) {
            LoginAnalytics.getInstance().reportErrorCode(activity, baseException.code, sourceTag, defaultCode);
            return resultSubject;
        } else {
            return Observable.error(exception);
        }
    }

    public interface YodaVerifier<T> {
        Observable<T> verify(String responseCode, String errorCode, String requestCode);
    }
}
