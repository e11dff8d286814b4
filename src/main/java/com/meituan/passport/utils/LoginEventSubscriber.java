/*
 * Reacts to login events from an Rx stream by starting or tearing down the Pike connection held in
 * PassportLifeCycleCallbacks. It acts only while ImproveIsLoginAccuracyHornUtils reports
 * authentication as enabled, and completion and errors are ignored.
 */
package com.meituan.passport.utils;

import com.dianping.sdk.pike.PikeBaseClient;
import com.meituan.passport.UserCenter;

import rx.Subscriber;

public final class LoginEventSubscriber extends Subscriber {
    public final PassportLifeCycleCallbacks callbacks;

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable th) {
    }

    public LoginEventSubscriber(PassportLifeCycleCallbacks passportLifeCycleCallbacks) {
        this.callbacks = passportLifeCycleCallbacks;
    }

    @Override
    public final void onNext(Object obj) {
        // The cast is unconditional, so the stream must emit only UserCenter.LoginEvent; any other
        // type throws ClassCastException.
        UserCenter.LoginEvent loginEvent = (UserCenter.LoginEvent) obj;
        if (ImproveIsLoginAccuracyHornUtils.isAuthenticationEnabled()) {
            UserCenter.LoginEventType loginEventType = loginEvent.type;
            // Event types other than login and logout are ignored.
            if (loginEventType == UserCenter.LoginEventType.login) {
                this.callbacks.initPikeConnection();
            } else if (loginEventType == UserCenter.LoginEventType.logout) {
                PassportLifeCycleCallbacks passportLifeCycleCallbacks = this.callbacks;
                PikeHolder pikeHolder = passportLifeCycleCallbacks.pikeHolder;
                if (pikeHolder != null) {
                    PikeBaseClient pikeBaseClient = pikeHolder.connection;
                    if (pikeBaseClient != null) {
                        pikeBaseClient.stop();
                    }
                    // The holder is cleared after the connection stops, so a repeated logout finds
                    // null and does nothing.
                    passportLifeCycleCallbacks.pikeHolder = null;
                }
            }
        }
    }
}
