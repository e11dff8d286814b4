/*
 * A Runnable that, when run, passes a token string to the newTokenNotifier of the given
 * AccountStatusInterceptor, so the call can be handed to another thread.
 */
package com.dianping.dataservice.mapi.interceptors;

/**
 * 把新 token 转交给 AccountStatusInterceptor 持有的新 token 通知者。
 */
public final class NewTokenNotifyTask implements Runnable {

    public final AccountStatusInterceptor service;
    public final String token;

    public NewTokenNotifyTask(AccountStatusInterceptor service, String token) {
        this.service = service;
        this.token = token;
    }

    @Override
    public final void run() {
        // The notifier field is read at run time, not at construction.
        service.newTokenNotifier.onNewToken(token);
    }
}
