/*
 * Asks the server whether logout is allowed for a component and scene, and turns the network
 * outcome into onSuccess or onFailed on the caller's callback. canLogoutAsync records the start
 * time in lastCheckTime before enqueueing. The failure handler reads that time to tell a slow
 * failure from a quick one. A config flag then decides whether a slow failure is reported as a
 * success with code 0.
 */
package com.meituan.passport.moduleinterface;

import android.text.TextUtils;

import com.meituan.passport.PluginPreloader;
import com.meituan.passport.api.CheckLogoutServiceProvider;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.LogoutResult;
import com.meituan.passport.utils.ApiFactories;
import com.meituan.passport.utils.CommonHornConfig;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseCollector;

public class CheckLogoutServiceProviderImpl implements CheckLogoutServiceProvider {
    /**
     * Start time in milliseconds of the most recently enqueued check. It is shared by the whole
     * instance, so a second call resets the start time that a still-pending earlier callback
     * reads.
     */
    public long lastCheckTime = 0;

    @Override // com.meituan.passport.api.CheckLogoutServiceProvider
    public final void canLogoutAsync(String str, LogoutInfo logoutInfo, ICallbackBase<LogoutResult> callback) {
        // A null logoutInfo or an empty token fails at once with a null throwable and sends no
        // request. With a null callback the call is dropped silently.
        if (logoutInfo == null || TextUtils.isEmpty(str)) {
            if (callback != null) {
                callback.onFailed(null);
                return;
            }
            return;
        }
        Call<LogoutResult> logoutCheckV1 = ApiFactories.getUserApi().logoutCheckV1(str, logoutInfo.getComponentName(), logoutInfo.getLogoutScene(), logoutInfo.getLogoutExtraInfo());
        // If the API factory returns no Call, nothing is enqueued and the callback is never
        // invoked.
        if (logoutCheckV1 != null) {
            this.lastCheckTime = System.currentTimeMillis();
            logoutCheckV1.enqueue(new ResponseCollector<LogoutResult>() {
                @Override // com.sankuai.meituan.retrofit2.ResponseCollector
                public final void onFailure(Call<LogoutResult> call, Throwable throwable) {
                    long startTime = CheckLogoutServiceProviderImpl.this.lastCheckTime;
                    ICallbackBase iCallbackBase = callback;
                    PluginPreloader.preloadPlugins();
                    boolean handled = false;
                    // A timed-out check counts as allowed when the config says so
                    if (System.currentTimeMillis() - startTime >= 9500) {
                        CommonHornConfig.registerHorn();
                        // A timeout becomes a success with code 0 only when this flag is on. When
                        // it is off, the failure is passed through below.
                        if (CommonHornConfig.config.enableLogoutWhenCheckTimeOut) {
                            PluginPreloader.preloadPlugins();
                            LogoutResult logoutResult = new LogoutResult();
                            logoutResult.code = 0;
                            iCallbackBase.onSuccess(logoutResult);
                            handled = true;
                        }
                    }
                    if (handled) {
                        return;
                    }
                    ICallbackBase iCallbackBase2 = callback;
                    if (iCallbackBase2 != null) {
                        iCallbackBase2.onFailed(throwable);
                    }
                }

                @Override // com.sankuai.meituan.retrofit2.ResponseCollector
                public final void onResponse(Call<LogoutResult> call, Response<LogoutResult> response) {
                    LogoutResult logoutResult = null;
                    // A null response or a null body is reported as onFailed(null), so onSuccess
                    // from this handler always receives a non-null LogoutResult.
                    if (response != null) {
                        logoutResult = response.body();
                    }
                    ICallbackBase iCallbackBase = callback;
                    if (iCallbackBase != null) {
                        if (logoutResult != null) {
                            iCallbackBase.onSuccess(logoutResult);
                        } else {
                            iCallbackBase.onFailed(null);
                        }
                    }
                }
            });
        }
    }
}
