/*
 * Decides whether the native one-key login sheet may be shown, and shows it if so. The public
 * showOperatorLoginDialog runs its checks in order: already logged in, empty cid, then a support
 * check that differs by process. The first failing check reports through returnException and
 * clears canShowDialog, so no later check and no display runs. When every check passes in the main
 * process, a LoginEventSubscriber is attached before the sheet is requested. The private overload
 * builds the parameter map, logs it and hands it to the registered OperatorLoginDialogProvider.
 */
package com.meituan.passport.onekeylogin.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.meituan.multiprocess.MultiprocessUtils;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.UserCenter;
import com.meituan.passport.api.OperatorLoginDialogProvider;
import com.meituan.passport.exception.skyeyemonitor.module.OperatorLoginDialogMonitor;
import com.meituan.passport.onekeylogin.OperatorLoginCenter;
import com.meituan.passport.onekeylogin.dialog.exception.LoginDialogException;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.PassportProviders;
import com.meituan.passport.utils.PreloginUtils;
import com.meituan.passport.utils.Utils;
import com.fenrevik.aiyum.feature.OneKeyLoginCallback;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashMap;

import mtscan.android.meituan.com.onekeylogin.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * ClassName: OperatorLoginDialogHandler.java
 * Description: 登录弹窗处理逻辑入口，主要用来判断是否允许显示登录弹窗
 */
@SuppressWarnings("deprecation")
public final class OperatorLoginDialogHandler {

    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed instance once the reference is set.
     */
    public volatile static OperatorLoginDialogHandler instance;

    private OperatorLoginDialogHandler() {
    }

    public static OperatorLoginDialogHandler getInstance() {
        if (instance == null) {
            synchronized (OperatorLoginDialogHandler.class) {
                if (instance == null) {
                    instance = new OperatorLoginDialogHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Marker interface with no methods; results are delivered by casting it to
     * OneKeyLoginCallback, so callers pass an object that implements both.
     */
    public interface Callback2 {
    }

    /**
     * Reports a failed pre-check. A non-empty message preloads plugins, is logged, and reaches the
     * callback as a LoginDialogException with the given code. The monitor report runs even when
     * the message is empty.
     */
    public void returnException(int code, String exception, Callback2 outterCallback) {
        if (!TextUtils.isEmpty(exception)) {
            PluginPreloader.preloadPlugins();
            PassportLog.logMessage("OperatorLoginDialogHandler.returnException", "exception = ", exception);
            LoginDialogException exp = new LoginDialogException(exception, code);
            ((OneKeyLoginCallback) outterCallback).onLoginResult(false, exp);
        }
        // The monitor gets -1 in place of -5, while the callback still sees -5: code -5 gives
        // actionResultCode -1, and code -2 stays -2.
        int actionResultCode;
        if (code == -5) {
            actionResultCode = -1;
        } else {
            actionResultCode = code;
        }
        OperatorLoginDialogMonitor.reportPopFailure("yum", "Native", actionResultCode, exception);
    }

    public void showOperatorLoginDialog(final Activity activity, final Callback2 callback) {
        PassportLog.logMessage("OperatorLoginDialogHandler.showOperatorLoginDialog", "", "");
        if (activity == null) {
            return;
        }
        boolean canShowDialog = true;
        // Without resources the localized messages cannot be read, so the flow stops with no
        // callback and no report.
        if (activity.getResources() == null) {
            canShowDialog = false;
        }
        if (canShowDialog) {
            UserCenter userCenter = UserCenter.getInstance(activity);
            String exception = "";

            //当前登录状态不允许弹窗
            if (userCenter.isLogin()) {
                exception = Utils.getString(activity, R.string.passport_operator_login_dialog_exception_had_been_login);
                returnException(-2, exception, callback);
                canShowDialog = false;
            }

            //cid为空不允许弹窗
            if (canShowDialog && TextUtils.isEmpty("yum")) {
                exception = Utils.getString(activity, R.string.passport_operator_login_dialog_exception_cid_null);
                returnException(-3, exception, callback);
                canShowDialog = false;
            }

            if (canShowDialog) {
                //主进程和子进程处理的逻辑不一样
                if (ProcessUtils.isMainProcess(activity)) {
                    //一键登录未支持 不允许弹窗（主进程判断）
                    if (!OperatorLoginCenter.INSTANCE.isOperatorLoginSupported()) {
                        exception = Utils.getString(activity, R.string.passport_operator_login_dialog_exception_prelogin_fail);
                        returnException(-1, exception, callback);
                        canShowDialog = false;
                    }
                } else {
                    //子进程直接判断主进程返回结果是否为空
                    if (!OperatorLoginCenter.INSTANCE.isOperatorLoginSupported() && TextUtils.isEmpty(OperatorLoginCenter.INSTANCE.queryPhoneNumber())) {
                        exception = Utils.getString(activity, R.string.passport_operator_login_dialog_exception_child_process_prelogin_fail);
                        returnException(-5, exception, callback);
                        canShowDialog = false;
                    }
                }
            }

            //可以弹窗
            if (canShowDialog) {
                //主进程才监听（子进程不监听）
                if (ProcessUtils.isMainProcess(activity)) {
                    final Context appContext = activity.getApplicationContext();
                    if (appContext != null && appContext.getResources() != null) {
                        // Subscribes before the sheet is requested, on the io scheduler, with
                        // results delivered on the main thread; the subscriber is given the
                        // application context rather than the activity.
                        UserCenter.getInstance(appContext).loginEventObservable().subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new LoginEventSubscriber(callback, appContext));
                    }
                }
                showOperatorLoginDialog(activity);
            }
        }
    }

    private void showOperatorLoginDialog(Activity activity) {
        // cate_page and type are fixed at "yum" and "Native"; the provider copies them into the
        // dialog fragment's arguments.
        HashMap<String, String> params = MultiprocessUtils.mapOf("cate_page", "yum", "type", "Native");
        //子进程加上手机号和运营商类型
        if (!ProcessUtils.isMainProcess(activity)) {
            if (OperatorLoginCenter.INSTANCE.isOperatorLoginSupported()) {
                params.put("phone_no", OperatorLoginCenter.INSTANCE.getSecurityPhone());
                if (PluginManager.getInstance().operatorHook != null) {
                    params.put("operatorType", PluginManager.getInstance().operatorHook.getOperatorType());
                }
            }
        }
        PassportLog.logMessage("OperatorLoginDialogHandler.showOperatorLoginDialog", "cid = yum", "type = Native");
        PreloginUtils.logOperatorDialogEvent(activity, params);
        // The sheet itself is shown by the registered dialog provider.
        OperatorLoginDialogProvider provider = PassportProviders.getOperatorLoginDialogProvider();
        // The provider needs a FragmentActivity; with no registered provider, or with a plain
        // Activity, the event is logged but no sheet is shown.
        if (provider != null && activity instanceof FragmentActivity) {
            provider.showOperatorLoginDialog((FragmentActivity) activity, params);
        }
    }

}
