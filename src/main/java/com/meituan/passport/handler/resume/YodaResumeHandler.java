/*
 * Resumes a YodaResult request through a request-code check. RequestCodeHandler gets a listener,
 * and if it consumes the error the caller receives resultSubject. Later an empty request code
 * completes the subject after an IO-error toast. Otherwise the subject is subscribed to
 * ObservableUtils.combineLatestFlatMap with a ResumeRequestHandler for that code. An error
 * RequestCodeHandler does not consume is re-emitted.
 */
package com.meituan.passport.handler.resume;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.StringRes2;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.exception.RequestCodeHandler;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.utils.ObservableUtils;
import com.sankuai.meituan.android.ui.widget.CustomToast;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class YodaResumeHandler extends BaseResumeHandler<YodaResult> {
    public PublishSubject<YodaResult> resultSubject = PublishSubject.create();

    public YodaResumeHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Observable<YodaResult> resumeOnError(final ApiException baseException, final FragmentActivity activity) {
        Throwable exception = new RequestCodeHandler(activity, new RequestCodeHandler.RequestCodeListener() {
            @Override
            public void onRequestCode(String requestCode) {
                if (TextUtils.isEmpty(requestCode)) {
                    if (activity != null && activity.getResources() != null) {
                        new CustomToast(activity, activity.getResources().getString(StringRes2.passport_tips_io_error), 0).show();
                    }
                    // Completing rather than erroring ends the resumed stream with no value and no
                    // error, so subscribers see only the toast.
                    resultSubject.onCompleted();
                    return;
                }

                ObservableUtils
                        .combineLatestFlatMap((rx.functions.Func2) new ResumeRequestHandler(requestCode, 0))
                        .subscribe(YodaResumeHandler.this.resultSubject);
            }
        }).handleAndContinue(baseException);

        return exception == null ? resultSubject : Observable.error(exception);
    }
}
