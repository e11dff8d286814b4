/*
 * Listens to UserCenter login events for an AccountManager. A login event starts the Yum login
 * call with UserCenter's user id, and YumLoginCallback handles its result; a logout event is only
 * logged. On error or completion the subscriber unsubscribes and sets the manager's
 * eventSubscribed to false, so the flag again shows no active subscription.
 */
package com.fenrevik.aiyum.feature;

import com.meituan.passport.UserCenter;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import java.util.Map;

import rx.Subscriber;

public final class LoginEventSubscriber extends Subscriber<UserCenter.LoginEvent> {

    public final AccountManager accountManager;

    public LoginEventSubscriber(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public void onNext(UserCenter.LoginEvent event) {
        UserCenter.LoginEventType type = event.type;
        if (type == UserCenter.LoginEventType.login) {
            LogHelper.log("YumAccount", "UserCenter.LoginEvent login");
            // 调用yum的登录接口进行登录
            YumLoginService service = YumNetworkService.create(YumLoginService.class);
            service.yumLogin(Map.of("mtUserId", AccountManager.USER_CENTER.getUserId()))
                    .enqueue(new YumLoginCallback(accountManager));
        } else if (type == UserCenter.LoginEventType.logout) {
            LogHelper.log("YumAccount", "UserCenter.LoginEvent logout");
        }
    }

    @Override
    public void onError(Throwable throwable) {
        LogHelper.log("YumAccount", "UserCenter.LoginEvent onError: " + throwable);
        // Unsubscribing before clearing the flag means no further events arrive once the flag says
        // unsubscribed.
        unsubscribe();
        accountManager.eventSubscribed = false;
    }

    @Override
    public void onCompleted() {
        unsubscribe();
        accountManager.eventSubscribed = false;
    }
}
