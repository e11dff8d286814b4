/*
 * Tracks activities and app foreground and background changes to drive passport background work.
 * Each foreground starts a worker thread that attaches the operator plugin once, registers a
 * connectivity receiver once, and requests operator login and A/B tests on the first foreground.
 * In the main process, the same thread starts the compass Pike client. When authentication is
 * enabled and no user connection exists, it also opens a per-user Pike connection and subscribes
 * to login events. Foreground and background are also forwarded to the relation provider.
 */
package com.meituan.passport.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.android.meituan.multiprocess.UiListenerUtils;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.sdk.pike.PikeBaseClient;
import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.PikeConfig;
import com.dianping.sdk.pike.PikeExecutor;
import com.dianping.sharkpush.RemoveReceiversTask;
import com.dianping.sharkpush.SharkPushManager;
import com.meituan.android.aurora.AppLifecycleCallbacks;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.uuid.GetUUID;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.UserCenter;
import com.meituan.passport.interfaces.AppStateListener;
import com.meituan.passport.interfaces.OperatorProvider;
import com.meituan.passport.login.fragment.LoginFragmentCallbacks;
import com.meituan.passport.plugins.OperatorPlugin;
import com.meituan.passport.plugins.PluginManager;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ConnectivityUtils;
import com.sankuai.common.utils.ProcessUtils;

import rx.schedulers.Schedulers;

@TargetApi(14)
public final class PassportLifeCycleCallbacks extends AppLifecycleCallbacks {

    /**
     * Created lazily by getInstance without locking. The constructor is private, so this class
     * creates no other instance.
     */
    public static PassportLifeCycleCallbacks INSTANCE;
    /**
     * Cleared after the first foreground's operator login and A/B requests, so later foregrounds
     * skip them.
     */
    public boolean firstForeground = true;
    public boolean initialized = false;
    /**
     * This static flag guards the single registration of networkChangeReceiver on the application
     * context.
     */
    public static volatile boolean receiverRegistered = false;
    public static final NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();

    private PassportLifeCycleCallbacks() {
    }

    public static PassportLifeCycleCallbacks getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PassportLifeCycleCallbacks();
        }
        return INSTANCE;
    }

    /**
     * Receives connectivity changes on the application context after onForeground registers it.
     */
    private static class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Acts only when the prelogin config allows fetching the phone number on network
            // change and the device is connected.
            if (!PreloginUtils.preloginConfig.networkChangeIsCouldGetPhoneNum
                    || !ConnectivityUtils.isConnected(AppContextHolder.context)) {
                return;
            }

            // A/B tests are requested only when no items are held. Operator login is retried only
            // while the operator is not yet supported.
            if (CollectionUtils.isEmpty(AbTestManager.getInstance().abTestItems)) {
                AbTestManager.getInstance().requestAbTest();
            }
            if (!PassportProviders.isOperatorSupported()) {
                PassportProviders.requestOperatorLogin("networkReachabilityChanged", null);
            }
        }
    }

    /**
     * Prefers the activity last created or resumed. Falls back to the inherited current activity
     * only when none was recorded.
     */
    public final Activity getCurrentActivity() {
        return currentActivity == null ? a_4 : currentActivity;
    }

    /**
     * Set on every create and resume, so it holds the latest of those activities. Nothing here
     * clears it when an activity is destroyed.
     */
    public Activity currentActivity;

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        currentActivity = activity;
        super.onActivityCreated(activity, bundle);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        currentActivity = activity;
        super.onActivityResumed(activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        PassportConfig.getInstance();
        // Only the main process, as judged by the network library's context, posts a task to the
        // Pike executor that removes receivers. Other processes do nothing here.
        if (ProcessUtils.isMainProcess(NVGlobal.context())) {
            PikeExecutor.post(new RemoveReceiversTask());
        }
    }

    @Override
    public final void onForeground() {
        if (AppContextHolder.context != null) {
            // A new thread is started on every foreground. The relation provider call and plugin
            // preloading below run on the calling thread without waiting for it.
            Jarvis.newThread("passport_request", new Runnable() {

                @Override
                public final void run() {
                    synchronized (this) {
                        // The initialized flag makes the operator plugin lookup run once per
                        // instance. A null provider or plugin leaves AbTestManager's plugin
                        // unchanged, but the lookup is still marked done.
                        if (!initialized) {
                            AbTestManager abTestManager = AbTestManager.getInstance();
                            Context context = AppContextHolder.context;
                            OperatorProvider operatorProvider = PassportProviders.getOperatorProvider();
                            OperatorPlugin operatorPlugin;
                            if (operatorProvider != null) {
                                operatorPlugin = operatorProvider.createPlugin(context);
                            } else {
                                operatorPlugin = null;
                            }
                            if (operatorPlugin != null) {
                                abTestManager.operatorPlugin = operatorPlugin;
                            }
                            initialized = true;
                        }
                    }

                    if (!receiverRegistered) {
                        // The flag is set before registering, so later foregrounds skip
                        // registration.
                        receiverRegistered = true;
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        AppContextHolder.context.registerReceiver(networkChangeReceiver, intentFilter);
                    }
                    PluginManager.getInstance();
                    if (firstForeground) {
                        PassportProviders.requestOperatorLogin("otherBusiness", null);
                        AbTestManager.getInstance().requestAbTest();
                        firstForeground = false;
                    }

                    // The compass Pike client is created and started once per process through the
                    // static ready flag. The message handler is set again on every
                    // foreground.
                    if (ProcessUtils.isMainProcess(AppContextHolder.context)) {
                        PikeManager pikeManager = PikeManager.getInstance();
                        if (!PikeManager.ready) {
                            PikeManager.ready = true;
                            PikeConfig.Builder builder = new PikeConfig.Builder();
                            builder.bzId = "pike.account.compass";
                            // The compass client is addressed by the device.
                            builder.alias = GetUUID.getInstance().getUUID(AppContextHolder.context);
                            PikeConfig config = builder.build();
                            PikeClient client = PikeClient.newClient(AppContextHolder.context, config);
                            pikeManager.pikeClient = client;
                            client.start();
                        }
                        PikeBaseClient pikeClient = pikeManager.pikeClient;
                        if (pikeClient != null) {
                            // Account config change notices: a new config version starts a sync.
                            pikeClient.messageHandler = new PikeMessageHandler(pikeManager);
                        }
                    }

                    // When initPikeConnection returns early because the user id is -1, pikeHolder
                    // stays null. The next foreground then enters this block again.
                    if (pikeHolder == null && ImproveIsLoginAccuracyHornUtils.isAuthenticationEnabled()) {
                        initPikeConnection();
                        UserCenter.getInstance(AppContextHolder.context).loginEventObservable()
                                .subscribeOn(Schedulers.io()).subscribe(new LoginEventSubscriber(PassportLifeCycleCallbacks.this));
                    }
                }
            }).start();
        }

        // This runs on every foreground, even when no application context was available to start
        // the worker thread.
        AppStateListener appStateListener = PassportProviders.getRelationProvider();
        if (appStateListener != null) {
            appStateListener.onForeground();
        }
        // Plugin preloading also runs on every foreground, after the listener is notified.
        PluginPreloader.preloadPlugins();
    }

    /**
     * Opens the user-center Pike connection for the current user. A user id of -1 leaves any
     * existing connection untouched. Otherwise the previous connection is stopped and dropped
     * before a new holder is stored, so pikeHolder keeps only one connection.
     */
    public final void initPikeConnection() {
        long userId = UserCenter.getInstance(AppContextHolder.context).getUserId();
        if (userId == -1) {
            return;
        }
        if (pikeHolder != null) {
            if (pikeHolder.connection != null) {
                pikeHolder.connection.stop();
            }
            pikeHolder = null;
        }
        PikeHolder holder = new PikeHolder();
        pikeHolder = holder;
        final String alias;
        // The alias joins the prefix "1_" with the numeric user id, so each connection is
        // addressed per user.
        alias = UiListenerUtils.concatWithLong("1_", userId);
        PikeConfig.Builder builder = new PikeConfig.Builder();
        builder.bzId = "pike_user_center";
        if (alias != null) {
            builder.alias = alias;
        }
        PikeConfig config = builder.build();
        holder.connection = PikeClient.newClient(AppContextHolder.context, config);
        // Incoming messages on this connection are handled by LoginFragmentCallbacks, which
        // receives this instance.
        holder.connection.messageHandler = new LoginFragmentCallbacks(this);
        PikeBaseClient connection = pikeHolder.connection;
        if (connection != null) {
            connection.start();
        }
    }

    /**
     * Going to the background only notifies the relation provider. Both Pike connections are left
     * running.
     */
    @Override
    public final void onBackground() {
        AppStateListener appStateListener = PassportProviders.getRelationProvider();
        if (appStateListener != null) {
            appStateListener.onBackground();
        }
    }

    @Keep
    public class AuthenticationData {
        @Keep
        public String userId;
        @Keep
        public String accountType;
        @Keep
        public String hashedToken;
    }

    /**
     * Holds the current user-center connection. It is null until initPikeConnection gets a user id
     * other than -1.
     */
    public PikeHolder pikeHolder;

    public static void verifyAuthentication(PassportLifeCycleCallbacks.AuthenticationData authenticationData) {
        AuthenticationChecker authenticationChecker = new AuthenticationChecker();
        // The check runs only when the current user id, written in decimal, equals the pushed
        // userId. For example, a current id of 42 matches "42", and any other string does nothing.
        if (TextUtils.equals(String.valueOf(UserCenter.getInstance(AppContextHolder.context).getUserId()), authenticationData.userId)) {
            authenticationChecker.handleAuthentication();
        }
    }
}
