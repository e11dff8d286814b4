/*
 * Receives the operator one-tap result for BindPhoneOperatorFragment. On success, if the activity
 * is attached and an operator hook is installed, it builds token parameters from the result. It
 * then sends the bind request with the fragment's ticket as a LoadingRequest on the activity's
 * fragment manager, and BindPhoneCallback handles the reply. On failure it shows the other-phone
 * dialog and reports the error. Both paths end by reporting the bind result with requestId.
 */
package com.meituan.passport.bindphone;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dianping.titans.offline.OfflineUtils;
import com.meituan.passport.StringRes2;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.interfaces.UmcLoginCallback;
import com.meituan.passport.network.LoadingRequest;
import com.meituan.passport.plugins.OperatorHook;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.request.TokenOperateParams;
import com.meituan.passport.utils.ApiFactories;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.retrofit2.Call;

import java.util.HashMap;

public final class GetMobileCallback implements UmcLoginCallback {
    public final BindPhoneOperatorFragment fragment;
    /**
     * Passed to each reportBindResult call.
     */
    public final Long requestId;

    public GetMobileCallback(BindPhoneOperatorFragment fragment, Long requestId) {
        this.fragment = fragment;
        this.requestId = requestId;
    }

    @Override
    public void onSuccess(UMCLoginResultBean umcLoginResultBean) {
        String ticket = fragment.ticket;
        String accessCode = umcLoginResultBean.accessToken;
        String uniqueId = umcLoginResultBean.userId;
        String mobile = umcLoginResultBean.mobile;
        FragmentActivity activity = fragment.getActivity();
        OperatorHook operatorHook = PluginManager.getInstance().operatorHook;
        if (activity != null && operatorHook != null) {
            // 发起验证请求
            TokenOperateParams tokenParam = new TokenOperateParams();
            int operatorType = LoginAnalytics.getInstance().getOperatorType();
            Integer operatorNumber;
            // Maps the analytics operator type to the number sent as operateType: 0 becomes 2, 2
            // becomes 4, and 1 or any other value becomes 1.
            if (operatorType == 0) {
                operatorNumber = 2;
            } else if (operatorType == 2) {
                operatorNumber = 4;
            } else {
                operatorNumber = 1;
            }
            tokenParam.operateType = new ClickActionValue<>(operatorNumber);
            String appId = operatorHook.getAppId();
            tokenParam.appId = new ClickActionValue<>(appId);
            tokenParam.accessToken = new ClickActionValue<>(accessCode);
            // User id and mobile are added only when non-empty. The access token and app id are
            // set even if null.
            if (!TextUtils.isEmpty(uniqueId)) {
                tokenParam.uniqueId = new ClickActionValue<>(uniqueId);
            }
            if (!TextUtils.isEmpty(mobile)) {
                tokenParam.mobile = new ClickActionValue<>(mobile);
            }
            // The ticket comes from initVariables and may be "" or null.
            Call<YodaResult> call = ApiFactories.getAccountApi().bindGetMobile(tokenParam.buildParams(), ApiFactories.getCommonParams(),
                  ApiFactories.getExtraParams(),
                  ticket);
            LoadingRequest<YodaResult> loadingRequest = new LoadingRequest<>();
            loadingRequest.call = call;
            loadingRequest.fragmentManager = activity.getSupportFragmentManager();
            loadingRequest.callback = new BindPhoneCallback(fragment, activity);
            loadingRequest.execute();
        }
        // Runs whether or not the request was sent, so a missing activity or operator hook still
        // reports true.
        BindPhoneOperatorFragment.reportBindResult(fragment, true, requestId);
    }

    @Override
    public void onFail(int code, String msg) {
        // The message is read through the fragment's context. getActivity may be null here and is
        // passed on as is.
        BindPhoneOperatorFragment.showOtherPhoneDialog(fragment, fragment.getActivity(),
              Utils.getContextString(fragment.getContext(), StringRes2.passport_bind_phone_error_dialog_message));
        HashMap map = new HashMap<>();
        // The failure code and msg go into the map under "code" and "message" before it is
        // reported.
        OfflineUtils.putEntries(code, map, "code", "message", msg);
        ExceptionReporter.report("third_login_unbinded_get_mobile", "third_login_unbinded_get_mobile_get_token_fail", "获取一键登录token失败", map);
        BindPhoneOperatorFragment.reportBindResult(fragment, false, requestId);
    }
}
