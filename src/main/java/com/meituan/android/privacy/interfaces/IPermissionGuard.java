/*
 * Contract for a privacy-mode switch with change listeners and for requesting and checking named
 * permissions. The threading annotations split the work. requestPermission must run on the UI
 * thread, the synchronous checkPermission overloads return an int result and belong on a worker
 * thread, and checkPermissionAsync may run on any thread and reports through a callback. Listener
 * registration comes in add and remove pairs.
 */
package com.meituan.android.privacy.interfaces;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

public interface IPermissionGuard {
    @AnyThread
    boolean registerPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeListener privacyModeListener);

    @AnyThread
    void unregisterPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeListener privacyModeListener);

    boolean isPrivacyMode(@NonNull Context context);

    @AnyThread
    void setPrivacyMode(@NonNull Context context, boolean privacyModeEnable);

    @UiThread
    void requestPermission(@NonNull final Activity activity, final String pageName, final String permissionName, final PermissionCallback callback);

    @WorkerThread
    int checkPermission(@Nullable final Context context, final String permissionName, final String tag);

    @WorkerThread
    int checkPermission(@Nullable Context context, String permissionName, String tag, boolean noCB);

    /**
     * The asynchronous counterpart of checkPermission, delivering its result to the non-null
     * callback instead of returning it.
     */
    @AnyThread
    void checkPermissionAsync(@Nullable final Context context, final String permissionName, final String tag, @NonNull final PermissionCallback callback);

    /**
     * Listeners are keyed by permission name; the matching unregister call takes the same name and
     * callback.
     */
    @AnyThread
    void registerPermissionGrantListener(@NonNull final String permissionName, @NonNull final PermissionCallback callback);

    @AnyThread
    void unregisterPermissionGrantListener(@NonNull final String permissionName, @NonNull final PermissionCallback callback);
}
