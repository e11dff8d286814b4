package com.meituan.passport.converter;

import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.meituan.passport.dialogs.DialogUtils;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.ChainNode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Stand-in for the maker's passport RequestTask: runs one sign-in request (an rx Observable) off the
 * main thread, lets the resume chain recover from error replies (second verification, binding ...),
 * shows a loading dialog meanwhile, and hands the result to the callback or the error to the
 * exception handler chain.
 */
public class RequestTask<T> {
    private static final String TAG = "PassportRequestTask";

    public Observable<T> observable;
    /*
     * The resume chain (a BaseResumeHandler) and the exception chain (an ExceptionHandlerBase) are
     * passport's own classes; they are held as their common ChainNode base and their entry methods
     * (applyResume, handleWithNext) are called by name.
     */
    public ChainNode resumeHandler;
    /** The resume chain under its other name; used when resumeHandler is not set. */
    public ChainNode handler;
    public ChainNode errorHandler;
    /** The exception chain under its other name; used when errorHandler is not set. */
    public ChainNode exceptionHandler;
    public ResultCallback<T> callback;
    public int loadingRes;
    public int loadingTextRes;
    private FragmentManager fragmentManager;
    private Subscription subscription;

    public void attach(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    public void start() {
        execute();
    }

    @SuppressWarnings("unchecked")
    public void execute() {
        if (observable == null) {
            return;
        }
        Observable<T> source = observable;
        ChainNode resume = resumeHandler != null ? resumeHandler : handler;
        if (resume != null) {
            source = (Observable<T>) call(resume, "applyResume", Observable.class, source);
        }
        showLoading();
        subscription = source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResult, this::onFailure, this::hideLoading);
    }

    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        hideLoading();
    }

    private void onResult(T result) {
        hideLoading();
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private void onFailure(Throwable th) {
        hideLoading();
        ChainNode chain = errorHandler != null ? errorHandler : exceptionHandler;
        Throwable left = chain != null ? (Throwable) call(chain, "handleWithNext", Throwable.class, th) : th;
        if (left != null) {
            Log.w(TAG, "request failed" + (left instanceof ApiException ? " code=" + ((ApiException) left).code : ""), left);
        }
    }

    private static Object call(Object target, String name, Class<?> type, Object arg) {
        try {
            Method method = target.getClass().getMethod(name, type);
            return method.invoke(target, arg);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name + " not found on " + target.getClass(), e);
        }
    }

    private void showLoading() {
        DialogUtils.showLoading(fragmentManager, loadingRes != 0 ? loadingRes : loadingTextRes);
    }

    private void hideLoading() {
        DialogUtils.dismissLoading(fragmentManager);
    }
}
