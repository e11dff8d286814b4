/*
 * Runs a network Call behind a loading dialog and forwards the result to a PassportBaseCallback.
 * Callers set the call, the callback and the optional fragmentManager fields, then call execute.
 * The dialog is shown before enqueueing. Both the failure and the response handler dismiss it
 * before the callback runs.
 */
package com.meituan.passport.network;

import androidx.fragment.app.FragmentManager;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.dialogs.DialogUtils;
import com.meituan.passport.interfaces.PassportBaseCallback;
import com.meituan.passport.StringRes2;
import com.sankuai.common.utils.NetworkUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseCollector;

public final class LoadingRequest<T> {
    public Call<T> call;
    public PassportBaseCallback<T> callback;
    public FragmentManager fragmentManager;

    public final void execute() {
        // When the network is unavailable, execute returns without showing the dialog, enqueueing
        // or invoking the callback, so the caller hears nothing.
        if (NetworkUtils.isNetworkAvailable(AppContextHolder.context)) {
            FragmentManager fragmentManager = this.fragmentManager;
            if (fragmentManager != null) {
                DialogUtils.showLoading(fragmentManager, StringRes2.passport_loading);
            }
            Call<T> call = this.call;
            if (call != null) {
                call.enqueue(new ResponseCollector<T>() {
                    @Override // com.sankuai.meituan.retrofit2.ResponseCollector
                    public final void onFailure(Call<T> call2, Throwable throwable) {
                        // The handlers read fragmentManager and callback from the fields when the
                        // result arrives, not when execute ran. Changing or clearing those fields
                        // in between therefore changes which dialog is dismissed and who is
                        // notified.
                        FragmentManager fragmentManager2 = LoadingRequest.this.fragmentManager;
                        if (fragmentManager2 != null) {
                            DialogUtils.dismissLoading(fragmentManager2);
                        }
                        PassportBaseCallback<T> passportBaseCallback = LoadingRequest.this.callback;
                        if (passportBaseCallback != null) {
                            passportBaseCallback.onFailure(call2, throwable);
                        }
                    }

                    @Override // com.sankuai.meituan.retrofit2.ResponseCollector
                    public final void onResponse(Call<T> call2, Response<T> response) {
                        FragmentManager fragmentManager2 = LoadingRequest.this.fragmentManager;
                        if (fragmentManager2 != null) {
                            DialogUtils.dismissLoading(fragmentManager2);
                        }
                        PassportBaseCallback<T> passportBaseCallback = LoadingRequest.this.callback;
                        if (passportBaseCallback != null) {
                            passportBaseCallback.onResponse(call2, response);
                        }
                    }
                });
            }
        }
    }
}
