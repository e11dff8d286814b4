/*
 * Launch task that configures the passport login library. It sets the join key, marks
 * operator-login privacy as agreed, and subscribes AccountManager to login events once. It then
 * starts the one-key phone-number prefetch, applies UI and account settings, and publishes the
 * current user id to Mark's environment.
 */
package com.fenrevik.aiyum.app.launcher;

import android.app.Application;
import android.text.TextUtils;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.PassportUIConfig;
import com.meituan.passport.UserCenter;
import com.meituan.passport.onekeylogin.OperatorLoginUtil;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.PassportProviders;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.feature.LoginEventSubscriber;
import com.fenrevik.aiyum.feature.PhoneNumberCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@MarkLaunchTask
public final class PassportInitTask extends MarkTask {

  /**
   * 获取此Task执行机会
   */
  @Override
  public final int opportunity() {
    return -1;
  }

  /**
   * 获取依赖的Task
   */
  @Override
  public List<Class<? extends MarkTask>> taskDependencies() {
    List<Class<? extends MarkTask>> list = new ArrayList<>();
    // Declared as a dependency along with the one-key login task; PushTokenReportTask in turn
    // lists this task as its own dependency.
    list.add(com.meituan.mark.ability.passport.PassportLaunchTask.class);
    // So does the one-key task: the number prefetch below reads the carrier hooks it installs.
    list.add(com.meituan.mark.ability.login_onekey.OneKeyLoginTask.class);

    return Collections.unmodifiableList(list);
  }

  @Override
  public boolean isAnchors() {
    return true;
  }

  /**
   * Task的具体执行
   *
   * @param application
   *     Application
   */
  @Override
  public final void execute(Application application) {
    String key = Mark.props().passportJoinKey();
    new PassportConfig.a().a(key);

    // passport授权
    OperatorLoginUtil operatorLogin = OperatorLoginUtil.getInstance(com.meituan.android.singleton.c_2.a);
    // Logs that authorisation was granted, then sets the matching flag on the singleton fetched
    // just above.
    PassportLog.logMessage("OperatorLoginUtil.submitPolicyGrantResult", "isAuth = true", "");
    operatorLogin.privacyAgreed = true;

    // 监听登录事件
    AccountManager accountManager = AccountManager.INSTANCE;
    // eventSubscribed prevents a second subscription if this code runs again. The global context
    // check skips subscribing while no application context is available.
    if (!accountManager.eventSubscribed && com.meituan.android.singleton.c_2.a != null) {
      UserCenter userCenter = AccountManager.USER_CENTER;
      if (userCenter != null) {
        LoginEventSubscriber subscriber = new LoginEventSubscriber(accountManager);
        // Login events are subscribed on an IO thread and delivered to LoginEventSubscriber on the
        // main thread.
        userCenter.loginEventObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
        // Set only after subscribe has been called, so a null USER_CENTER leaves the flag false
        // and a later run can subscribe.
        accountManager.eventSubscribed = true;
      }
    }

    // 一键登录预取号
    PassportProviders.requestOperatorLogin("Yum\u5f00\u59cb\u9884\u53d6\u53f7", new PhoneNumberCallback(accountManager));

    // 一些可选配置项
    new PassportUIConfig.a();
    PassportUIConfig.n = true;
    PassportUIConfig.o = false;
    PassportUIConfig.q = false;
    PassportUIConfig.p = false;
    PassportUIConfig.r = true;
    PassportUIConfig.s = true;
    PassportConfig.getInstance().region = 4;
    //设置你的appkey
    StorageUtil.putSharedValue(com.meituan.android.singleton.c_2.a, "Channel.Account.AppKey", "login_mtapp", 0);
    PassportConfig.getInstance().appKey = "login_mtapp";
    PassportConfig.getInstance().appSource = "meituan";
    PassportConfig.getInstance().appName = "\u9e2d\u89c5";
    if (!TextUtils.isEmpty("\u767b\u5f55\u9e2d\u89c5")) {
      PassportUIConfig.m = "\u767b\u5f55\u9e2d\u89c5";
    }

    // Publishes the user id as AccountManager reports it at this point in startup.
    Mark.updateEnvironment("userId", accountManager.getUserIdString());
    com.meituan.android.soloader.j.c(application);
  }
}
