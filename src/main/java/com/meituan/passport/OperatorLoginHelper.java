/*
 * Receives the operator SDK's init result for a login activity. On success it shows the operator
 * login dialog with the stored params, posting that work to the main looper. On failure it passes
 * the activity's operatorLoginHelper to the provider's setLoginCallback on a worker thread and
 * cancels the login. Both callbacks do nothing once the weakly held activity is gone.
 */
package com.meituan.passport;

import android.os.Handler;
import android.os.Looper;

import com.meituan.passport.api.OperatorLoginDialogProvider;
import com.meituan.passport.interfaces.OperatorLoginCallback;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.PassportProviders;
import com.sankuai.android.jarvis.Jarvis;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 运营商登录辅助类
 * 以弹窗形式拉起运营商登录
 */
public final class OperatorLoginHelper implements OperatorLoginCallback {

    /**
     * Request parameters passed as-is to the dialog provider.
     */
    public Map<String, String> params;
    /**
     * A weak reference, so a pending SDK callback does not keep the activity reachable.
     */
    public WeakReference<LoginActivity> activityRef;

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public OperatorLoginHelper(LoginActivity activity, Map<String, String> params) {
        this.activityRef = new WeakReference<>(activity);
        this.params = params;
    }

    /** The operator SDK is ready: the one-key login dialog is shown. */
    @Override
    public void onSuccess() {
        final LoginActivity loginActivity;
        // The activity is captured as a strong local here, so the posted task still holds it even
        // if the weak reference clears before the task runs.
        if (activityRef != null && (loginActivity = activityRef.get()) != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PassportLog.logMessage("ServiceLoaderUtils.showOperatorLoginDialog", "", "");
                    OperatorLoginDialogProvider provider = PassportProviders.getOperatorLoginDialogProvider();
                    if (provider != null) {
                        provider.showOperatorLoginDialog(loginActivity, params);
                    }
                }
            });
        }
    }

    /** The operator SDK failed: this listener is removed and the login is cancelled. */
    @Override
    public void onFail() {
        if (activityRef != null) {
            final LoginActivity activity = activityRef.get();
            if (activity != null) {
                // The callback hand-off runs on a named Jarvis thread while cancelLogin runs at
                // once on the calling thread, so the two may complete in either order.
                Jarvis.newThread("removeOperatorInitedListener", new RemoveListenerRunnable(activity)).start();

                activity.cancelLogin();
            }
        }
    }

}
