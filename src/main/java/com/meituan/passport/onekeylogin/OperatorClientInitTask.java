/*
 * Run on a background thread by createOperatorClient, this task builds the operator SDK client and
 * then finishes setup through the owning OperatorLoginUtil. The client gets the given app id and
 * key, debug off and a 5000 timeout, and is stored on the owner. When the client's login manager
 * is a ZtuniManager, the owner's privacy choice is written into the SDK's static state. The task
 * then calls initOperatorClient on the owner.
 */
package com.meituan.passport.onekeylogin;

import com.meituan.passport.utils.PassportLog;
import com.meituan.umc.library.UmcClient;
import com.meituan.umc.library.manager.LoginManager;
import com.meituan.umc.library.manager.ZtuniManager;
import com.ztuni.impl.AtomicHolder;
import com.ztuni.impl.FlagHolder;
import com.ztuni.impl.PrivacyChecker;
import com.ztuni.impl.PrivacyGrant;
import com.ztuni.impl.SdkInstance;
import com.ztuni.impl.StatReporter;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OperatorClientInitTask implements Runnable {

    public final OperatorLoginUtil owner;
    public final String appId;
    public final String appKey;

    public OperatorClientInitTask(OperatorLoginUtil owner, String appId, String appKey) {
        this.owner = owner;
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public final void run() {
        OperatorLoginUtil util = owner;
        UmcClient.ClientBuilder clientBuilder = new UmcClient.ClientBuilder();
        clientBuilder.context = owner.appContext;
        clientBuilder.appId = appId;
        clientBuilder.appKey = appKey;
        clientBuilder.debug = false;
        clientBuilder.timeout = 5000;
        // The client is stored on the owner before the owner's initOperatorClient runs, so that
        // method sees a non-null client.
        util.operatorClient = clientBuilder.build();
        UmcClient client = owner.operatorClient;
        boolean privacyAgreed = owner.privacyAgreed;
        LoginManager loginManager = client.loginManager;
        // pass the privacy consent on to the SDK
        if (loginManager instanceof ZtuniManager) {
            // reading it makes sure the SDK state class is initialized
            AtomicBoolean sdkFlag = AtomicHolder.flag;
            // Errors from the consent steps are swallowed, so the deferred SDK init and
            // initOperatorClient still run.
            try {
                PrivacyGrant grant = new PrivacyGrant();
                if (!privacyAgreed) {
                    PrivacyChecker.granted = Boolean.FALSE;
                    StatReporter.record("mt_ppGrtd", 0);
                } else if (!PrivacyChecker.isGranted()) {
                    PrivacyChecker.granted = Boolean.TRUE;
                    StatReporter.record("mt_ppGrtd", 1);
                    grant.apply();
                }
            } catch (Throwable ignored) {
            }
            // The pending flag is cleared before init is called, so a pending SDK init runs at
            // most once, and only with consent.
            if (FlagHolder.pending && privacyAgreed) {
                FlagHolder.pending = false;
                SdkInstance.getInstance().init();
            }
        }
        owner.initOperatorClient();
        PassportLog.logMessage("OperatorLoginUtil.createOperatorClient", "create operatorClient 异步",
                "");
    }
}
