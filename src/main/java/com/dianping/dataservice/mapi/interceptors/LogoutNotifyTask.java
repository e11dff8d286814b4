/*
 * A Runnable that, when run, passes a logout message to the logoutNotifier of the given
 * AccountStatusInterceptor, so the call can be handed to any thread or executor.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.model.SimpleMsg;

/**
 * 把登出消息转交给 AccountStatusInterceptor 持有的登出通知者。
 */
public final class LogoutNotifyTask implements Runnable {

    public final AccountStatusInterceptor service;
    public final SimpleMsg msg;

    public LogoutNotifyTask(AccountStatusInterceptor service, SimpleMsg msg) {
        this.service = service;
        this.msg = msg;
    }

    @Override
    public final void run() {
        // The notifier is read when the task runs, not when it is built.
        service.logoutNotifier.onLogout(msg);
    }
}
