/*
 * Common base for exception-handler nodes linked through ChainNode.next. Each node is bound to
 * either a Fragment or an activity through a weak reference, and it may hold an ApiErrorListener.
 * handleWithNext runs the node's own handleException and forwards its result to the next node,
 * stopping when a node returns null or the chain ends. Helpers resolve a live activity, log an
 * exception or its cause, and show a toast.
 */
package com.meituan.passport.handler.exception;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.handler.ChainNode;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.ToastHelper;

import java.lang.ref.WeakReference;

public abstract class ExceptionHandlerBase extends ChainNode<ExceptionHandlerBase> {
    /**
     * Optional listener that subclasses may consult before showing UI; it may be null.
     */
    public ApiErrorListener converter;
    /**
     * Exactly one of activityRef and fragmentRef is set, depending on which constructor was used.
     */
    public WeakReference<FragmentActivity> activityRef;
    public WeakReference<Fragment> fragmentRef;

    public abstract Throwable handleException(Throwable th);

    public ExceptionHandlerBase(Fragment fragment, ApiErrorListener apiErrorListener) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.converter = apiErrorListener;
    }

    public ExceptionHandlerBase(FragmentActivity activity, ApiErrorListener apiErrorListener) {
        this.activityRef = new WeakReference<>(activity);
        this.converter = apiErrorListener;
    }

    /**
     * 返回仍在运行的 Activity，优先使用直接持有的 Activity，其次取已添加 Fragment 所在的 Activity。
     */
    public final FragmentActivity getActivity() {
        FragmentActivity activity = null;
        if (this.activityRef != null) {
            activity = this.activityRef.get();
        } else if (this.fragmentRef != null) {
            Fragment fragment = this.fragmentRef.get();
            // A fragment yields its activity only while it is added; otherwise the result is null.
            if (fragment != null && fragment.isAdded()) {
                activity = fragment.getActivity();
            }
        }
        // A finishing activity is treated the same as a missing one, so callers get null rather
        // than an activity on its way out.
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return null;
    }

    /**
     * Recursion follows next. For a chain A→B→C in which B returns null, A's result reaches B, B
     * consumes it, C never runs, and null is returned.
     */
    public final Throwable handleWithNext(Throwable th) {
        Throwable handleException = handleException(th);
        ExceptionHandlerBase exceptionHandlerBase = (ExceptionHandlerBase) this.next;
        if (handleException == null || exceptionHandlerBase == null) {
            return handleException;
        }
        return exceptionHandlerBase.handleWithNext(handleException);
    }

    public final void logError(Class cls, Throwable th) {
        if (th != null) {
            String name = th.getClass().getName();
            String message = th.getMessage();
            // When the throwable has a cause, the cause's class and message are logged instead of
            // the wrapper's.
            if (th.getCause() != null) {
                name = th.getCause().getClass().getName();
                message = th.getCause().getMessage();
            }
            PassportLog.logMessage(cls.getSimpleName(), "className: " + name, "errorMessage: " + message);
        }
    }

    public final void showToast(String str) {
        if (!TextUtils.isEmpty(str)) {
            // The fragment is passed to ToastHelper only while it is added, and the activity is
            // still resolved through getActivity.
            Fragment fragment = this.fragmentRef != null ? (Fragment) this.fragmentRef.get() : null;
            if (fragment == null || !fragment.isAdded()) {
                fragment = null;
            }
            ToastHelper.showToast(fragment, getActivity(), str);
        }
    }

    /**
     * Runs the same steps as handleWithNext: this node handles the throwable first, then the rest
     * of the chain receives any non-null result.
     */
    public final Throwable handleAndContinue(Throwable th) {
        Throwable handleException = handleException(th);
        ExceptionHandlerBase exceptionHandlerBase = (ExceptionHandlerBase) this.next;
        if (handleException == null || exceptionHandlerBase == null) {
            return handleException;
        }
        return exceptionHandlerBase.handleWithNext(handleException);
    }
}
