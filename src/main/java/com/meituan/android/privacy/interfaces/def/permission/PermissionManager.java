/*
 * Implements the permission API as a lazily created singleton. checkPermission turns the state of
 * a configured Permission into an integer code. requestPermission routes each request into a
 * per-Activity PermissionRequestQueue on the main thread, posting a RequestRunnable when called
 * from another thread. A queue shows one request at a time by adding a PermissionFragment in
 * showFragment, and dispatchResult ends that request, notifying its callback and moving on to the
 * next. The privacy-mode methods do nothing.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.MainThreadPermissionCallback;
import com.meituan.android.privacy.interfaces.PermissionCallback;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.PrivacyModeListener;
import com.meituan.android.privacy.interfaces.def.permission.ui.PermissionFragment;
import com.sankuai.android.jarvis.Jarvis;

import java.util.WeakHashMap;

public final class PermissionManager implements IPermissionGuard, RequestHost {

    /**
     * Weak keys let a queue disappear along with its Activity. PermissionActivityCallbacks also
     * removes the queue on destroy, locking this manager while it does so.
     */
    @GuardedBy("this")
    public final WeakHashMap<Activity, PermissionRequestQueue> activityHolders;

    public volatile static PermissionManager instance;

    public final PermissionGuard guard;

    private PermissionManager() {
        activityHolders = new WeakHashMap<>();
        guard = PermissionGuard.InstanceHolder.instance;
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    @Override
    public final int checkPermission(@Nullable Context context, String permissionName, String businessId) {
        return checkPermission(context, permissionName, businessId, false);
    }

    @Override
    public final int checkPermission(@Nullable Context context, String permissionName, String businessId, boolean isInterceptTime) {
        // Result codes, in order: -8 for an unknown name, 2 when nothing needs requesting, -13 or
        // -14 for check-only, 2 when granted, -7 when a rationale is needed, and -4 otherwise.
        // Example: a permission the user denied once, with a live proxy, gives -7, while one never
        // asked for gives -4.
        guard.getContext(context);

        // Lifecycle callbacks are registered on the first call that supplies a usable context;
        // later calls return early.
        PermissionActivityCallbacks.getInstance().init(context);
        //流程一：check权限名
        Permission permission = guard.getPermission(permissionName);
        if (permission == null) {
            //权限名未配置，提示错误
            return -8;
        }
        if (permission.getPermissions() == null) {
            //该权限不需要申请，点击按钮时不需要弹窗
            return 2;
        }
        //流程二：判断权限是否同意，同意直接返回
        boolean isGranted = permission.isGranted();
        // The __checkOnly business id asks for the grant state only, so the rationale query is
        // never made for it.
        boolean withOnlyCheck = "__checkOnly".equals(businessId);
        //只check不触发后续流程
        if (withOnlyCheck) {
            return isGranted ? -13 : -14;
        }
        if (isGranted) {
            return 2;
        }
        if (permission.isRationaleRequired()) {
            return -7;
        }
        return -4;
    }

    public final void showFragment(@NonNull Activity activity, @NonNull PermissionRequest request) {
        String businessId = request.businessId;
        String permissionName = request.permissionId;
        PermissionCallback callback = request.callback;

        PermissionFragment permissionFragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putString("permission_id", permissionName);
        args.putString("business_id", businessId);
        // The Activity is identified to the fragment by its identity hash, while callback and
        // manager are set directly on the fragment object.
        args.putLong("activity_id", System.identityHashCode(activity));
        permissionFragment.setArguments(args);
        permissionFragment.callback = callback;
        permissionFragment.manager = this;

        // A dying Activity gets no fragment. When the request has a callback, -17 goes through
        // dispatchResult, which notifies the current request of this Activity's queue and then
        // tries the next.
        if (activity.isDestroyed() || activity.isFinishing()) {
            if (callback != null) {
                dispatchResult(activity, -17, 0);
            }
        } else {
            String tag = "permissionFraTag";
            Fragment old = activity.getFragmentManager().findFragmentByTag(tag);
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            // Removing any fragment with the same tag in the same transaction keeps one attached.
            // commitAllowingStateLoss avoids an exception if the Activity's state was already
            // saved.
            if (old != null) {
                transaction.remove(old);
            }
            transaction.add(permissionFragment, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public final void requestPermission(@NonNull Activity activity, final String permissionName, String businessId, final PermissionCallback callback) {
        guard.getContext(activity);
        //权限非法
        if (guard.getPermission(permissionName) == null) {
            notifyResult(permissionName, callback, -8);
            return;
        }

        PermissionActivityCallbacks.getInstance().init(activity);
        PermissionRequestQueue queue;
        // Gets or creates the queue under this lock, so concurrent callers for one Activity share
        // a single queue.
        synchronized (this) {
            queue = activityHolders.get(activity);
            if (queue == null) {
                queue = new PermissionRequestQueue(this, activity);
                activityHolders.put(activity, queue);
            }
        }

        PermissionRequest request = new PermissionRequest(businessId, permissionName, callback);
        // enqueue is main-thread only, so calls from other threads hop over through the guard's
        // main handler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            enqueue(queue, request);
        } else {
            guard.mMainHandler.post(new RequestRunnable(this, queue, request));
        }
    }

    /**
     * MainThreadPermissionCallback results always arrive on the main thread, posted there when
     * needed; other callbacks run synchronously on the caller's thread.
     */
    public final void notifyResult(String permissionId, @NonNull PermissionCallback callback, int result) {
        if (callback instanceof MainThreadPermissionCallback) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                callback.onResult(permissionId, result);
            } else {
                //切到主线程回调
                guard.mMainHandler.post(new GrantResultRunnable(callback, permissionId, result));
            }
        } else {
            callback.onResult(permissionId, result);
        }
    }

    public final void dispatchResult(@Nullable Activity activity, int result, int state) {
        // If there is no queue, for example after onActivityDestroyed removed it, the result is
        // dropped.
        PermissionRequestQueue queue = activityHolders.get(activity);
        if (queue == null) {
            return;
        }

        queue.finishCurrent(result, state);
    }

    @UiThread
    public final void enqueue(@NonNull PermissionRequestQueue queue, @NonNull PermissionRequest request) {
        // Locks the queue, the same monitor its synchronized methods use. If the Activity has been
        // collected, the request is dropped without a callback.
        synchronized (queue) {
            Activity activity = queue.activityRef.get();
            if (activity != null) {
                queue.queue.add(request);
                // The request is shown right away only if nothing is current and the Activity is
                // the recorded top; otherwise it waits for finishCurrent or a resume.
                queue.requestIfTopActivity();
            }
        }
    }

    @Override
    public final void checkPermissionAsync(@Nullable Context context, final String permissionName, final String businessId, final PermissionCallback callback) {
        // The check runs on a Jarvis executor thread, so notifyResult posts
        // MainThreadPermissionCallback results back to the main thread.
        Jarvis.obtainExecutor().execute(
                new Runnable() {

                    @Override
                    public void run() {
                        notifyResult(
                                permissionName,
                                callback,
                                checkPermission(context, permissionName, businessId, false)
                        );
                    }
                }
        );
    }

    @Override
    public final void unregisterPermissionGrantListener(@NonNull String permissionId, @NonNull PermissionCallback callback) {
        guard.unRegisterGrantListener(permissionId, callback);
    }

    /**
     * 是否为无痕模式
     *
     * @return 恒为false
     */
    @Override
    public final boolean isPrivacyMode(@NonNull Context context) {
        return false;
    }

    /**
     * 注册无痕模式监听，暂不生效
     *
     * @param context  上下文
     * @param callback 监听
     * @return 恒为false
     */
    @Override
    public final boolean registerPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeListener callback) {
        return false;
    }

    @Override
    public final void registerPermissionGrantListener(@NonNull String permissionId, @NonNull PermissionCallback callback) {
        guard.registerGrantListener(permissionId, callback);
    }

    @Override
    public final void unregisterPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeListener callback) {
    }

    /**
     * 开启无痕模式，暂不生效
     *
     * @param isOpen true-开 false-关
     */
    @Override
    public final void setPrivacyMode(@NonNull Context context, boolean isOpen) {
    }
}
