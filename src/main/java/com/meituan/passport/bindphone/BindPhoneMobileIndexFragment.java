/*
 * Shows the phone-number input page of the binding flow. The get-code button packs ticket, number
 * and country code into arguments, navigates to the BindDynamicVerify node and reports the click.
 * Choosing a country opens a web page and registers a local receiver for "country_info" once.
 * Results tagged with this class name update the country code and keep the typed number. onResume
 * marks the activity state as the phone-input page, and onDestroy unregisters the receiver.
 */
package com.meituan.passport.bindphone;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.IdRes;
import com.meituan.passport.LayoutRes;
import com.meituan.passport.StringIds;
import com.meituan.passport.clickaction.ClickActionListener;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.pojo.CountryData;
import com.meituan.passport.utils.AccountArgs;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.utils.YodaSafeHornUtils;
import com.meituan.passport.view.PassportButton;
import com.meituan.passport.view.InputMobileView;

import java.util.HashMap;

public class BindPhoneMobileIndexFragment extends BindPhoneBaseFragment {

  public static final int DEFAULT_VALUE = 0;
  public InputMobileView mobileInputView;
  /**
   * Created on the first country pick and kept until onDestroy, so later picks reuse one
   * registration.
   */
  public BasePassportFragment.CountryInfoBroadcastReceiver countryInfoReceiver;
  /**
   * Cleared after the first non-empty text change, so the input event is reported once per
   * fragment instance.
   */
  public boolean firstInput = true;

  @Override
  public final void initArguments(Bundle savedInstanceState) {
    super.initArguments(savedInstanceState);
  }

  @Override
  public final void onStop() {
    super.onStop();
    // The soft keyboard is hidden whenever this page stops.
    Utils.hideFragmentSoftInput(this);
  }

  @Override
  public final int getLayoutId() {
    return LayoutRes.passport_fragment_bindphone_dynamic;
  }

  @Override
  public final void initViews(View view, Bundle savedInstanceState) {
    super.initViews(view, savedInstanceState);

    PassportButton loginDynamicButton = (PassportButton) view.findViewById(IdRes.bind_phone_get_dynamic_btn);
    loginDynamicButton.setClickAction(new ClickActionListener() {
      @Override
      public void onClick(View view) {
        AccountArgs accountArgs = new AccountArgs();
        accountArgs.ticket = ticket;
        // Number and country code are read at click time from the input view's current parameters.
        accountArgs.mobile = mobileInputView.getParam().number;
        accountArgs.countryCode = mobileInputView.getParam().countryCode;
        Bundle args = accountArgs.toBundle();
        args.putString("loginType", loginType);
        args.putString("currentPage", currentPage);
        Utils.navigateTo(getActivity(), BindPhoneType.BindDynamicVerify.tag, args);
        LoginAnalytics analytics = LoginAnalytics.getInstance();
        Context context = getContext();
        String loginTypeName = BindPhoneBaseFragment.getLoginTypeName(loginType);
        HashMap<String, Object> params = new HashMap<>();
        params.put("login_type", loginTypeName);
        params.put("operator_type", analytics.getOperatorType());
        StatisticsReporter.reportClick(context, "b_group_zzwlq1mx_mc", "c_group_dgqohdu0", params);
        LoginBiReporter.reportOAuthBindPhoneBtn(loginType, "短信绑定输入手机号", "获取验证码");
      }
    });
    mobileInputView = (InputMobileView) view.findViewById(IdRes.bind_phone_input);
    // Display type 1 enlarges the hint, left and input text to size 22.
    if (YodaSafeHornUtils.getDisplayType() == 1) {
      mobileInputView.setHintTextSize(22);
      mobileInputView.setLeftTextSize(22);
      mobileInputView.setEditTextSize(22);
    }
    mobileInputView.setAnalyticsInfo(loginType, "手机号", "短信绑定输入手机号");
    mobileInputView.setMobileInputTextWatcher(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // 只在首次输入时上报
        if (!firstInput || TextUtils.isEmpty(s)) {
          return;
        }
        firstInput = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("login_type", getLoginTypeName(loginType));
        StatisticsReporter.reportClick(getActivity(), "b_group_qrkaj1os_mc", "c_group_rzannvwt", params);
      }
    });
    mobileInputView.setContryCodeClickListener(new ActionClickListener(this, 0));
    mobileInputView.setCountryCodeChooseListener(new InputMobileView.CountryCodeListener() {
      @Override
      public void onChooseCountry() {
        // The receiver is registered only once and only when a context exists; the web page is
        // opened either way.
        if (countryInfoReceiver == null && getContext() != null) {
          IntentFilter intentFilter = new IntentFilter("country_info");
          countryInfoReceiver = new BasePassportFragment.CountryInfoBroadcastReceiver(BindPhoneMobileIndexFragment.this);
          LocalBroadcastManager.getInstance(getContext()).registerReceiver(countryInfoReceiver, intentFilter);
        }
        HashMap<String, String> params = new HashMap<>();
        // The from value tags the request, so onCountryChosen ignores results that carry another
        // page's name.
        params.put("from", BindPhoneMobileIndexFragment.this.getClass().getName());
        params.put("noTitleBar", "true");
        Utils.openWebPage(getContext(), getString(StringIds.passport_choose_country_code_url), params);
        LoginBiReporter.reportChooseCountryCode(loginType, 0);
      }
    });
    // The number field gets focus and the soft keyboard as soon as the views are built.
    mobileInputView.mobileEditText.requestFocus();
    Utils.showSoftInput(mobileInputView.getContext(), mobileInputView.mobileEditText);
    // Prefills country code and number from fields held by BindPhoneBaseFragment.
    mobileInputView.setCountryCodeAndPhone(countryCode, phoneNumber);
    loginDynamicButton.bindInputView(mobileInputView);
  }

  @Override
  public final void onCountryChosen(CountryData data) {
    if (data == null) {
      return;
    }
    if (TextUtils.equals(data.getFrom(), BindPhoneMobileIndexFragment.this.getClass().getName())) {
      String code = data.getCode();
      data.getName();
      // Only the country code changes; the number already typed is passed back unchanged.
      mobileInputView.setCountryCodeAndPhone(code, mobileInputView.getPhoneNumber());
      LoginBiReporter.reportChooseCountryCode(loginType, 1);
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    Context context = getContext();
    if (countryInfoReceiver != null && context != null) {
      LocalBroadcastManager.getInstance(context).unregisterReceiver(countryInfoReceiver);
      countryInfoReceiver = null;
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    FragmentActivity activity = getActivity();
    if (activity instanceof BindPhoneActivity) {
      BindPhoneActivity bindPhoneActivity = (BindPhoneActivity) activity;
      // Sets the shared state string that BindPhoneActivity.isMobileInputState compares against.
      BindPhoneActivity.bindPhoneState = "输入手机号绑定";
    }
    // A page view is reported on every resume, not just the first.
    LoginAnalytics.getInstance().reportPageView(BindPhoneBaseFragment.getLoginTypeName(loginType), "c_group_dgqohdu0");
  }
}
