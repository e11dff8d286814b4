package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.ChainNode;

import java.lang.ref.WeakReference;

import rx.Observable;

/**
 * 捕获异常并从错误恢复
 */
public abstract class BaseResumeHandler<T> extends ChainNode<BaseResumeHandler<T>> {
    /**
     * Held weakly so a pending request chain does not keep a closed activity alive; get() returns
     * null once the activity has been collected.
     */
    public WeakReference<FragmentActivity> activityRef;

    /**
     * 实现捕获错误，恢复
     * @param activity the uplevel activity
     */
    public BaseResumeHandler(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public final Observable<T> applyResume(Observable<T> observable) {
        // Each node wraps the stream in its own onErrorResumeNext before handing it on, so a later
        // node sees only the errors this node did not resume.
        Observable<T> result = observable.onErrorResumeNext((rx.functions.Func1) new ResumeCallback(this));

        if (next == null) {
            return result;
        }

        return next.applyResume(result);
    }


    /**
     * Resume error based on its exceptionMessage.
     *
     * @param activity current activity
     * @return error signal if cant handle it, implements in subclasses.
     */
    public abstract Observable<T> resumeOnError(ApiException baseException, FragmentActivity activity);
}
