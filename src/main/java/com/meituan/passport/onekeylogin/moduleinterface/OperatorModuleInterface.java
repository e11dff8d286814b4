/*
 * Implements OperatorProvider by delegating to OperatorLoginCenter and OperatorLoginUtil. The
 * support, timeout, phone and scene queries read the center, and getOperatorType combines network
 * info with the stored pre-login state. requestVerifyCode chooses which failure dialog, if any, to
 * show for a login error code. preLogin installs the center's switch callback and then either
 * creates the operator client or starts pre-login. initOperator queues a callback in the center's
 * static callbacks list while no operator client exists, and setLoginCallback removes it.
 */
package com.meituan.passport.onekeylogin.moduleinterface;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.babel.BabelConstants;
import com.meituan.passport.interfaces.OperatorLoginCallback;
import com.meituan.passport.interfaces.OperatorProvider;
import com.meituan.passport.interfaces.UmcLoginCallback;
import com.meituan.passport.login.fragment.presenter.LoadingView;
import com.meituan.passport.login.fragment.presenter.OperatorPresenter;
import com.meituan.passport.onekeylogin.FragmentTrackClickListener;
import com.meituan.passport.onekeylogin.OneKeyLoginPresenter;
import com.meituan.passport.onekeylogin.OperatorLoginCenter;
import com.meituan.passport.onekeylogin.OperatorLoginUtil;
import com.meituan.passport.onekeylogin.PresenterClickListener;
import com.meituan.passport.onekeylogin.TypedTrackClickListener;
import com.meituan.passport.plugins.OperatorPlugin;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.umc.library.UmcClient;
import com.meituan.passport.PluginPreloader;
import com.sankuai.common.utils.NumberUtils;

import java.util.HashMap;

import mtscan.android.meituan.com.onekeylogin.R;

import org.json.JSONObject;

/**
 * The type Operator module interface.
 */
public class OperatorModuleInterface implements OperatorProvider {

    @Override
    public boolean isOneKeyLoginSupported() {
        return OperatorLoginCenter.INSTANCE.isOperatorLoginSupported();
    }

    @Override
    public long getTimeout() {
        return OperatorLoginCenter.INSTANCE.getPreLoginDuration();
    }

    @Override
    public String getChinaMobileSecurityPhone() {
        return OperatorLoginCenter.INSTANCE.queryPhoneNumber();
    }

    @Override
    public String getOperatorName() {
        return OperatorLoginCenter.INSTANCE.getSceneType();
    }

    /**
     * 创建native端插件()
     *
     * @param activity 上下文
     * @return a plugin
     */
    @Override
    public OperatorPlugin createPlugin(Context activity) {
        // Returns OperatorLoginUtil's defaultHook field; no new plugin is built here.
        return OperatorLoginUtil.getInstance(activity).defaultHook;
    }

    /**
     * 创建native端运营商插件事件
     *
     * @param fragment  fragment
     * @param dstpData 数据
     * @return presenter
     */
    @Override
    public OperatorPresenter createPresenter(Fragment fragment,LoadingView dstpData) {
        return new OneKeyLoginPresenter(fragment, dstpData);
    }

    @Override
    public int getOperatorType() {
        OperatorLoginCenter center = OperatorLoginCenter.INSTANCE;
        try {
            JSONObject networkInfo = new UmcClient().getNetworkInfo(AppContextHolder.appContext);
            if (networkInfo != null) {
                // Network types "0" and "2" return -1000 before the pre-login state is consulted;
                // a missing key reads as "-1" and falls through.
                String networkType = networkInfo.optString("networktype", "-1");
                PassportLog.logMessage("OperatorLoginCenter.getPreloginState", "type=" + networkType, "");
                if (TextUtils.equals(networkType, "0") || TextUtils.equals(networkType, "2")) {
                    return -1000;
                }
            }
        } catch (Exception e) {
            // A failure while reading network info is only logged, and the stored pre-login state
            // is returned instead.
            PassportLog.logMessage("OperatorLoginCenter.getPreloginState", "e=" + e.getMessage(), "");
        }
        return center.preLoginState.get().intValue();
    }

    @Override
    public void requestVerifyCode(String message, int code, Fragment fragment, OperatorPresenter presenter) {
        // Nothing is shown when there is no presenter, or when BabelConstants ignores the code, or
        // the code together with the message.
        if (presenter != null && !BabelConstants.isIgnoredCode(code) && !BabelConstants.isIgnoredMessage(code, message)) {
            PassportLog.logMessage("OperatorLoginResultUtil.loginFailed", "message = " + message, "code = " + code);
            String operatorType = PluginManager.getInstance().operatorHook.getOperatorType();
            String defaultMessage = fragment.getString(R.string.passport_operator_login_dialog_text);
            // An empty message falls back to the default dialog text, so message is non-empty from
            // here on.
            if (TextUtils.isEmpty(message)) {
                message = defaultMessage;
            }
            StatisticsReporter.reportModelView(fragment, "b_w6b4hfry", "c_gdkxlx2v");
            HashMap<String, Object> statusParam = new HashMap<>();
            statusParam.put("operator_type", operatorType);
            // Code 101222 shows a two-button dialog: the positive button retries through the
            // presenter, and the negative button leads to other login methods.
            if (code == 101222) {
                StatisticsReporter.reportModelViewWithParams(fragment, "b_group_flmcqxgq_mv", "c_lfb1eao8", statusParam);
                // A message containing operator_login_identify suppresses the dialog, so only the
                // exposure report is sent.
                if (TextUtils.isEmpty(message) || !message.contains("operator_login_identify")) {
                    ConfirmDialog.Builder builder = ConfirmDialog.Builder.newBuilder();
                    builder.message = message;
                    builder.positiveText = "重试";
                    builder.negativeText = "其他方式登录";
                    builder.positiveListener = new PresenterClickListener(presenter);
                    builder.negativeListener = new FragmentTrackClickListener(fragment, statusParam);
                    ConfirmDialog logfail = builder.build();
                    logfail.show(fragment.getChildFragmentManager(), "fail");
                }
            } else if (code == 101190 || code == 101157) {
                // 这两种错误码不弹窗
            } else {
                // Every other code sends an exposure report, under its own bid for 101223 and a
                // shared bid otherwise, and may show an other-login dialog.
                if (code == 101223) {
                    StatisticsReporter.reportModelViewWithParams(fragment, "b_group_vs2vv1bs_mv", "c_lfb1eao8", statusParam);
                } else {
                    StatisticsReporter.reportModelViewWithParams(fragment, "b_group_tim1nc6z_mv", "c_lfb1eao8", statusParam);
                }
                if (TextUtils.isEmpty(message) || !message.contains("operator_login_identify")) {
                    // Codes 101144, 101116 and 101223 show the server message; any other code,
                    // such as 101200, shows the default text.
                    String defaultDesc = code == 101144 || code == 101116 || code == 101223 ? message : defaultMessage;
                    ConfirmDialog.Builder builder = ConfirmDialog.Builder.newBuilder();
                    builder.message = defaultDesc;
                    builder.positiveText = "其他方式登录";
                    builder.negativeText = "取消";
                    builder.positiveListener = new TypedTrackClickListener(fragment, code, statusParam);
                    ConfirmDialog otherlogin = builder.build();
                    otherlogin.show(fragment.getChildFragmentManager(), "fail");
                }
            }
        }
    }

    @Override
    public void preLogin(String from, LoginActivity.LoginActivityCallback activityCallback) {
        OperatorLoginCenter center = OperatorLoginCenter.INSTANCE;
        Context context = AppContextHolder.appContext;
        OperatorLoginUtil operatorLoginUtil = OperatorLoginUtil.getInstance(context);
        // The switch callback is created when absent and replaced whenever a non-null activity
        // callback arrives; a null callback keeps the existing one.
        if (center.switchCallback == null) {
            center.switchCallback = new OperatorLoginCenter.OperatorClientCallback(center, activityCallback, context);
        } else if (activityCallback != null) {
            center.switchCallback = new OperatorLoginCenter.OperatorClientCallback(center, activityCallback, context);
        }
        OperatorLoginCenter.OperatorClientCallback preloginCallback = center.switchCallback;
        if (preloginCallback != null) {
            operatorLoginUtil.operatorState = preloginCallback;
        }
        String currentOperator = operatorLoginUtil.operatorType;
        // Only a numeric operator type above zero proceeds: "3" passes, while "0", "-1" or "abc"
        // (parsed as -1) go to the failure branch.
        if (!TextUtils.isEmpty(currentOperator) && NumberUtils.parseInt(currentOperator, -1) > 0) {
            PluginPreloader.preloadPlugins();
            // Without a client, one is created for the current type. With a client already
            // present, pre-login starts only when no security phone is cached, so a cached number
            // means no new request.
            if (operatorLoginUtil.operatorClient == null) {
                operatorLoginUtil.createOperatorClient(operatorLoginUtil.operatorType);
            } else if (TextUtils.isEmpty(center.securityPhone)) {
                center.startPreLogin(context, from, activityCallback);
            }
        } else {
            PassportLog.logMessage("OperatorLoginCenter.initAndPrelogin", "currentOperator is ", currentOperator);
            if (activityCallback != null) {
                // The activity callback, if there is one, receives code -1 with a fixed message
                // when the operator type is unusable.
                activityCallback.onFail(-1, "运营商类型获取失败");
            }
        }
    }

    @Override
    public void initOperator(Context activity, OperatorLoginCallback callback) {
        // When the client already exists, the callback is told at once.
        if (callback != null) {
            // SDK已初始化则直接回调，否则等待初始化完成
            if (OperatorLoginUtil.getInstance(activity).operatorClient != null) {
                callback.onSuccess();
            } else {
                // Otherwise the callback is queued in OperatorLoginCenter's static callbacks list.
                OperatorLoginCenter.callbacks.add(callback);
            }
        }
    }

    @Override
    public void setLoginCallback(OperatorLoginCallback callback) {
        if (callback != null) {
            // This only removes the callback from the queued list; a null callback is ignored.
            OperatorLoginCenter.callbacks.remove(callback);
        }
    }

    @Override
    public void setUmcCallback(UmcLoginCallback callback) {
        // Delegates to OperatorLoginUtil's fetchPhoneNumber using the application context.
        OperatorLoginUtil.getInstance(AppContextHolder.appContext).fetchPhoneNumber(callback);
    }
}
