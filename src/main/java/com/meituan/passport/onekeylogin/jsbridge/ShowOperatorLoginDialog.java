/*
 * Handles the H5 bridge call that asks for the one-key login sheet. exec reads the cid from the
 * call's JSON arguments and then applies ordered checks: already logged in (-2), empty cid (-3),
 * and unsupported in the main process or no phone number in a child process (-1). The first
 * failure goes to the monitor and, when it has a message, back to the page as a bridge error. When
 * every check passes, the dialog event is logged and a one-shot listener turns the next login or
 * cancel event into the page's success or error callback.
 */
package com.meituan.passport.onekeylogin.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.meituan.multiprocess.MultiprocessUtils;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.UserCenter;
import com.meituan.passport.exception.skyeyemonitor.module.OperatorLoginDialogMonitor;
import com.meituan.passport.onekeylogin.OperatorLoginCenter;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.PreloginUtils;
import com.meituan.passport.utils.Utils;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashMap;

import mtscan.android.meituan.com.onekeylogin.R;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * ClassName: ShowOperatorLoginDialog.java
 * Description: H5侧显示一键登录弹窗
 */
public class ShowOperatorLoginDialog extends BaseJsHandler {
    @Override
    public void exec() {
        PassportLog.logMessage("ShowOperatorLoginDialog.exec", "", "");
        // Without a bean or a host there is no page to answer, so the call ends without a
        // callback.
        if (jsBean() == null || jsHost() == null) {
            return;
        }

        //CIDFrom H5
        String cid = "";
        Activity activity = jsHost().getActivity();
        boolean canShowDialog = true;
        // A missing activity or missing resources ends the call silently, with no bridge callback
        // and no monitor report.
        if (activity == null || activity.getResources() == null) {
            canShowDialog = false;
        }

        if (canShowDialog) {
            // Missing arguments leave cid as "", and optString also returns "" when the key is
            // absent; either way the cid check below fails with code -3.
            if (jsBean().argsJson != null) {
                cid = jsBean().argsJson.optString("cid");
                PluginPreloader.preloadPlugins();
            }
            UserCenter userCenter = UserCenter.getInstance(activity);
            String exception = "";

            //当前登录状态不允许弹窗
            if (userCenter.isLogin()) {
                exception = Utils.getString(activity, R.string.passport_operator_login_dialog_exception_had_been_login);
                PluginPreloader.preloadPlugins();
                returnException(-2, cid, exception);
                canShowDialog = false;
            }

            //cid为空不允许弹窗
            if (canShowDialog && TextUtils.isEmpty(cid)) {
                exception = Utils.getString(activity, R.string.passport_operator_login_dialog_exception_cid_null);
                PluginPreloader.preloadPlugins();
                returnException(-3, cid, exception);
                canShowDialog = false;
            }

            if (canShowDialog) {
                //主进程和子进程处理的逻辑不一样
                if (ProcessUtils.isMainProcess(activity)) {
                    //一键登录未支持 不允许弹窗（主进程判断）
                    if (!OperatorLoginCenter.INSTANCE.isOperatorLoginSupported()) {
                        exception = Utils.getString(activity, R.string.passport_operator_login_dialog_exception_prelogin_fail);
                        PluginPreloader.preloadPlugins();
                        returnException(-1, cid, exception);
                        canShowDialog = false;
                    }
                } else {
                    //子进程直接判断主进程返回结果是否为空
                    if (TextUtils.isEmpty(OperatorLoginCenter.INSTANCE.queryPhoneNumber())) {
                        exception = Utils.getString(activity, R.string.passport_operator_login_dialog_exception_child_process_prelogin_fail);
                        PluginPreloader.preloadPlugins();
                        returnException(-1, cid, exception);
                        canShowDialog = false;
                    }
                }
            }

            //可以弹窗
            if (canShowDialog) {
                showOperatorLoginDialog(activity, cid);
                // The listener is attached after the dialog event is logged and uses the
                // application context.
                listenLoginEvent(activity.getApplicationContext());
            }
        }
    }

    /**
     * Subscribes to login events on the io scheduler and answers the page on the main thread. The
     * subscriber detaches after its first event of any type, so an unrelated event ends listening
     * without an answer.
     */
    private void listenLoginEvent(final Context context) {
        //登录弹窗关闭或者登录成功的回调是不一样，这里处理了登录和取消事件，其他事件不处理
        UserCenter userCenter = UserCenter.getInstance(context);
        userCenter.loginEventObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        this.unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        this.unsubscribe();
                    }

                    @Override
                    public void onNext(Object o) {
                        UserCenter.LoginEvent event = (UserCenter.LoginEvent) o;
                        if (event.type == UserCenter.LoginEventType.login) {
                            JSONObject result = new JSONObject();
                            try {
                                // The page receives {"status":"success"}; the empty catch only
                                // covers the checked exception that JSONObject.put declares.
                                result.put("status", "success");
                            } catch (JSONException e) {
                            }
                            jsCallback(result);
                            PluginPreloader.preloadPlugins();
                        } else if (event.type == UserCenter.LoginEventType.cancel) {
                            String canceExcption = Utils.getString(context, R.string.passport_operator_login_dialog_exception_user_cancel_login);
                            PluginPreloader.preloadPlugins();
                            // A cancel is sent as bridge error code -4 with the localized cancel
                            // message, the same code the native LoginDialogException uses.
                            jsCallbackError(-4, canceExcption);
                        }
                        this.unsubscribe();
                    }
                });
    }

    /**
     * Only builds the H5 parameter map, with the page's cid as cate_page and "H5" as type, and
     * logs the dialog event; no dialog provider is called from here.
     */
    private void showOperatorLoginDialog(Activity activity, String cid) {
        if (activity == null) {
            return;
        }
        HashMap<String, String> params = MultiprocessUtils.mapOf("cate_page", cid, "type", "H5");
        PassportLog.logMessage("ShowOperatorLoginDialog.showOperatorLoginDialog", "cid = " + cid, "type = H5");
        PreloginUtils.logOperatorDialogEvent(activity, params);
    }

    private void returnException(int code, String cid, String exception) {
        // The monitor report comes first and always runs. The page is answered only when the
        // message is non-empty, and the code is passed on unchanged.
        OperatorLoginDialogMonitor.reportPopFailure(cid, "H5", code, exception);
        if (!TextUtils.isEmpty(exception)) {
            PluginPreloader.preloadPlugins();
            PassportLog.logMessage("ShowOperatorLoginDialog.returnException", "exception = ", exception);
            jsCallbackError(code, exception);
        }
    }

    @Override
    public String getSignature() {
        return "ltcuZASFl+g1yVyPC3Il6n46wnT2uJOsB/ib+FE/JvRbQSd7R5ZUGTFwbb/vLfGnjXS0rU2+JEv2gYX6XpcifQ==";
    }
}
