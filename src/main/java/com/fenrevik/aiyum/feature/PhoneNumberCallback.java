/*
 * Completes the AccountManager's phoneNumberFuture with the prefetched number on success, or with
 * null on failure, so waiters are released either way. A CompletableFuture completes once, so any
 * later call to either method has no effect.
 */
package com.fenrevik.aiyum.feature;

import android.util.Log;

import com.meituan.passport.LoginActivity;

/**
 * 预取号结果回调，将结果写入 AccountManager 的 phoneNumberFuture
 */
public final class PhoneNumberCallback implements LoginActivity.LoginActivityCallback {

    public final AccountManager accountManager;

    public PhoneNumberCallback(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public void onSuccess(String phoneNumber) {
        Log.d(null, "预取号成功" + phoneNumber);
        accountManager.phoneNumberFuture.complete(phoneNumber);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        Log.d(null, "预取号失败" + errorMsg);
        accountManager.phoneNumberFuture.complete(null);
    }
}
