/*
 * Handles the reply to the other-login-types query. A successful body with a non-empty type list
 * is serialized by Gson into a page parameter, the mobile number and help URL go to shared
 * storage, the type-selection web page opens, and the reply's ticket is kept in
 * OtherLoginTicketHolder. Every other reply, including a failed or bodiless one, shows an
 * account-help confirm dialog instead. The dialog uses the server message when it is a non-empty
 * string, or else a tip built from the formatted phone number. API errors only show a toast and
 * report a classified failure.
 */
package com.meituan.passport.login.fragment;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.titans.utils.StorageUtil;
import com.google.gson.Gson;
import com.meituan.passport.DispatchingClickListener;
import com.meituan.passport.LayoutRes;
import com.meituan.passport.MiscClickListener;
import com.meituan.passport.MultiPageClickListener;
import com.meituan.passport.ServiceFactory;
import com.meituan.passport.ServiceLocator;
import com.meituan.passport.StringRes2;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.ExceptionClassifier;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.interfaces.PassportBaseCallback;
import com.meituan.passport.otherlogintype.OtherLoginTicketHolder;
import com.meituan.passport.pojo.response.OtherLoginTypeResult;
import com.meituan.passport.utils.CustomServiceUrlHolder;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.ToastHelper;
import com.meituan.passport.utils.Utils;
import com.sankuai.common.utils.NumberUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 请求其他登录方式回调
 *
 */

public final class OtherLoginTypeCallback extends PassportBaseCallback<OtherLoginTypeResult> {

    public final DynamicAccountLoginFragment fragment;

    public OtherLoginTypeCallback(DynamicAccountLoginFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Call<OtherLoginTypeResult> call, Response<OtherLoginTypeResult> response) {
        String message = null;
        if (response != null && response.isSuccessful() && response.body() != null) {
            OtherLoginTypeResult result = response.body();
            Object obj = result.types;
            // A null, empty or non-ArrayList types value falls through to the dialog.
            if (obj instanceof ArrayList && ((ArrayList) obj).size() > 0) {
                String typesStr = "";
                // A Gson failure leaves typesStr empty, which also routes to the dialog.
                try {
                    typesStr = new Gson().toJson((ArrayList) obj);
                } catch (Exception ignored) {

                }
                if (!TextUtils.isEmpty(typesStr)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("loginTypes", typesStr);

                    Context context = this.fragment.getContext();
                    // mobileInfo must be non-null here and in the fallback below;
                    // CheckOtherLoginClickAction sends the query only when it was non-null at
                    // click time.
                    StorageUtil.putSharedValue(context, "Channel.Account.LoginMobile", this.fragment.mobileInfo.number, 0);
                    StorageUtil.putSharedValue(context, "Channel.Account.HelpURL",
                            CustomServiceUrlHolder.getInstance().getHelpUrl(this.fragment.getActivity()), 0);

                    //跳转H5 Webview页面选择切换登录方式
                    Utils.openWebPage(this.fragment, Utils.buildUrl(context, "https://account.example/user/other-login", params), true);
                    OtherLoginTicketHolder.getInstance().ticket = result.ticket;
                    SkyeyeMonitorProvider.reportEvent("biz_passport", "get_other_login_type", "get_other_login_type_success", null);
                    // Returning here skips both the help dialog and the no-type report below.
                    return;
                }
            }
            message = result.message instanceof String ? (String) result.message : null;
        }
        // 没有其他登录方式时弹出账号帮助对话框
        if (TextUtils.isEmpty(message)) {
            Context context = fragment.getContext();
            Object[] args = new Object[1];
            // A country code that cannot be parsed selects the phone formatter for 86.
            int countryCode = NumberUtils.parseInt(fragment.mobileInfo.countryCode, 86);
            args[0] = ((ServiceFactory) ServiceLocator.getInstance()).getPhoneController(countryCode).format(fragment.mobileInfo.number);
            message = Utils.getFormattedText(context, StringRes2.passport_account_cannot_login_solution_tips, args).toString();
        }
        ConfirmDialog.Builder builder = ConfirmDialog.Builder.newBuilder();
        builder.title = fragment.getString(StringRes2.passport_account_cannot_login);
        builder.message = message;
        builder.positiveText = fragment.getString(StringRes2.passport_login_with_other_account_or_register);
        builder.positiveListener = new MultiPageClickListener(fragment, 2);
        builder.negativeText = fragment.getString(StringRes2.passport_call_kf);
        builder.negativeListener = new MiscClickListener(fragment, 1);
        builder.closeListener = new DispatchingClickListener(fragment, 2);
        builder.style = 4;
        builder.layoutId = LayoutRes.passport_fragment_privacy_agreement_dialog;
        // The dialog is shown through the child fragment manager under the tag accountHelpDialog,
        // so it belongs to this fragment. Each button listener receives the fragment together with
        // a fixed action code.
        builder.build().show(fragment.getChildFragmentManager(), "accountHelpDialog");
        StatisticsReporter.reportView(fragment, "b_group_oglhyn88_mv", "c_ph4yzc83");
        // Fires on every dialog path, including when the server sent a message or the response
        // failed, not only for an empty type list.
        ExceptionReporter.report("get_other_login_type", "get_other_login_type_no_type", "无其他登录方式", null);
    }

    @Override
    public final void onApiException(Call<OtherLoginTypeResult> call, @NonNull ApiException e) {
        ToastHelper.showToast(this.fragment, this.fragment.getActivity(), e.getMessage());
        HashMap values = new HashMap<>();
        values.put("code", e.code);
        values.put("message", e.getMessage());
        values.put("type", e.type);
        // Label precedence is an account-abnormal code first, then risk denial, and otherwise a
        // generic failure; the code, message and type are attached.
        ExceptionReporter.report("get_other_login_type", ExceptionClassifier.isAccountAbnormal(e.code) ? "get_other_login_type_account_abnormal" : ExceptionClassifier.isRiskDenied(e) ? "get_other_login_type_risk_deny" : "get_other_login_type_failed", "获取其他登录方式失败", values);
    }

}
