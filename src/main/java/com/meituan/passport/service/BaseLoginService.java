/*
 * Shared base for login services: it holds the caller's weak activity or fragment reference, the
 * request parameters and the success, failure and login callbacks, and builds error-handler chains
 * from them. Subclasses implement execute(), which resolves its host through getActivity().
 * retry() and onClick() re-run execute() after re-preparing the request, so the service itself can
 * act as a retry button's click listener. The host, callbacks and request must be set before
 * execute() or retry() runs.
 */
package com.meituan.passport.service;

import android.view.View;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.handler.ChainNode;
import com.meituan.passport.handler.exception.ActivityExceptionHandler;
import com.meituan.passport.handler.exception.ExceptionHandlerBase;
import com.meituan.passport.handler.exception.NetworkErrorHandler;
import com.meituan.passport.pojo.request.RequestParams;

import java.lang.ref.WeakReference;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class BaseLoginService<T extends RequestParams, R> implements BaseService<T, R> {
    /**
     * Converter passed to every exception handler built below; set it before building a chain,
     * because each handler gets the value current at build time.
     */
    public ApiErrorListener converter;

    /**
     * Weak references keep the service from holding a closed screen alive; when activityRef is
     * set, getActivity() uses it instead of fragmentRef.
     */
    public WeakReference<FragmentActivity> activityRef;
    public WeakReference<Fragment> fragmentRef;
    // 依赖方传入的接口返回结果回调，成功回调
    public ResultCallback<R> callback;
    // 出错回调
    public ResultCallback failureCallback;
    /** The login flow's own callback, handed on when a login is resumed. */
    public ResultCallback loginCallback;
    // 单次请求所有接口的参数
    public T request = null;

    /**
     * Appends an ActivityExceptionHandler and then a NetworkErrorHandler, both bound to the
     * fragment, and returns the builder's head cast to ExceptionHandlerBase. The three activity
     * variants below differ only in the extra from and message arguments given to the first
     * handler.
     */
    public final ExceptionHandlerBase buildFragmentExceptionHandler(final Fragment fragment) {
        ChainNode.ChainBuilder builder = ChainNode.ChainBuilder.create();
        builder.append(new ActivityExceptionHandler(fragment, converter));
        builder.append(new NetworkErrorHandler(fragment, converter));
        return (ExceptionHandlerBase) builder.head;
    }

    public final ExceptionHandlerBase buildActivityExceptionHandler(final FragmentActivity activity) {
        ChainNode.ChainBuilder builder = ChainNode.ChainBuilder.create();
        builder.append(new ActivityExceptionHandler(activity, converter));
        builder.append(new NetworkErrorHandler(activity, converter));
        return (ExceptionHandlerBase) builder.head;
    }

    public final ExceptionHandlerBase buildErrorHandler(final FragmentActivity activity, int from) {
        ChainNode.ChainBuilder builder = ChainNode.ChainBuilder.create();
        builder.append(new ActivityExceptionHandler(activity, converter, from));
        builder.append(new NetworkErrorHandler(activity, converter));
        return (ExceptionHandlerBase) builder.head;
    }

    public final ExceptionHandlerBase buildErrorHandlerWithMessage(final FragmentActivity activity, int from, String message) {
        ChainNode.ChainBuilder builder = ChainNode.ChainBuilder.create();
        builder.append(new ActivityExceptionHandler(activity, converter, from, message));
        builder.append(new NetworkErrorHandler(activity, converter));
        return (ExceptionHandlerBase) builder.head;
    }

    public abstract void execute();

    /**
     * Uses activityRef whenever it exists, even if its referent was collected, so a cleared
     * activityRef yields null without trying the fragment. Otherwise it takes the fragment's
     * activity only while the fragment is added. A finishing activity also yields null, so callers
     * can bail out.
     */
    public final FragmentActivity getActivity() {
        FragmentActivity activity;
        if (activityRef != null) {
            activity = activityRef.get();
        } else {
            Fragment fragment = fragmentRef == null ? null : fragmentRef.get();
            activity = fragment != null && fragment.isAdded() ? fragment.getActivity() : null;
        }
        return activity != null && activity.isFinishing() ? null : activity;
    }

    public final Fragment getFragment() {
        Fragment fragment = fragmentRef == null ? null : fragmentRef.get();
        return fragment != null && fragment.isAdded() ? fragment : null;
    }

    @Override
    public final void onClick(View v) {
        retry();
    }

    /**
     * Does nothing when the request reports itself invalid; otherwise prepare() runs before
     * execute() so the resent request carries refreshed parameters.
     */
    public final void retry() {
        if (request.isValid()) {
            request.prepare();
            execute();
        }
    }

    @Override
    public void setRequest(T request) {
        this.request = request;
    }

    public final void setFragment(Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public final void setActivity(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
}
