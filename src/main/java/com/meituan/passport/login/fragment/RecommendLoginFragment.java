/*
 * Login screen for one recommended account: it shows the avatar, name and masked phone number,
 * then logs in by the method that loginType selects. Type 100 is password login; 300, 400 and 500
 * are operator one-click; 600 and 700 go through OauthHelper; any other value requests an SMS
 * code. initArguments picks the account and type and builds the matching presenter, and initView
 * then shapes the screen for that type. onLoginClick hands request parameters to the presenter,
 * whose outcome comes back through onSuccess and onFail. MultipleRecommendFragment extends this
 * class and reuses setupAgreement and its fields.
 */
package com.meituan.passport.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.ColorResources;
import com.meituan.passport.IdRes;
import com.meituan.passport.LayoutRes;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.StringRes;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.dialogs.ErrorMessageDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.exception.skyeyemonitor.module.RecommendLoginMonitor;
import com.meituan.passport.login.AvatarLoadCallback;
import com.meituan.passport.login.LoginEventSink;
import com.meituan.passport.login.fragment.presenter.FragmentPresenter;
import com.meituan.passport.login.fragment.presenter.OperatorLoginPresenter;
import com.meituan.passport.login.fragment.presenter.PasswordLoginPresenter;
import com.meituan.passport.login.fragment.presenter.RequestView;
import com.meituan.passport.login.fragment.presenter.SmsCodePresenter;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.pojo.RecommendOauthItem;
import com.meituan.passport.pojo.request.RequestParams;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.request.PasswordLoginParams;
import com.meituan.passport.pojo.request.RecommendMobileParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.utils.AccountArgs;
import com.meituan.passport.utils.CommonHornConfig;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.OauthHelper;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.PassportProviders;
import com.meituan.passport.utils.PreloginUtils;
import com.meituan.passport.utils.ScreenMetricsUtils;
import com.meituan.passport.utils.SpannableHelper;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportButton;
import com.meituan.passport.view.PassportEditText;
import com.meituan.passport.view.PassportRoundImageView;
import com.meituan.passport.view.PwdInputView;
import com.sankuai.common.utils.NumberUtils;

public class RecommendLoginFragment extends BasePassportFragment implements RequestView {
    public PwdInputView passwordInputView;
    public TextView inputErrorHintView;
    public PassportButton loginButton;
    public PassportRoundImageView avatarImageView;
    public TextView avatarTitleView;
    public TextView maskPhoneNumView;
    public TextView otherLoginTypeView;
    public TextView privacyAgreementView;

    /**
     * Stays null for the OAuth types 600 and 700. For other types it is set once by initPresenter
     * and detached in onDestroy.
     */
    public FragmentPresenter presenter;

    /**
     * The account shown on screen, taken from the arguments or else the first recommended user.
     * The same bean is also stored in RecommendHelper.
     */
    public RecommendBean recommendBean;
    /**
     * Set only in initView, for types 600 and 700, from the type's name. onLoginClick passes its
     * type and name to OauthHelper.
     */
    public RecommendOauthItem oauthItem;
    public String password;
    public int loginType;
    public LoginButtonEnabledListener passwordInputCallback = new LoginButtonEnabledListener(this);
    /**
     * True when the arguments carry the from-multi flag. It then focuses the password field, hides
     * the other-login link and the agreement, skips the module-show report, and changes which
     * statistics the login tap and onResume send.
     */
    public boolean fromMultiRecommend;

    @Override
    public int getLayoutId() {
        return LayoutRes.passport_fragment_recommend;
    }

    @Override
    public final void initArguments(Bundle savedInstanceState) {

        RecommendBean recommendBean = null;
        Bundle bundleArgs = getArguments();
        // The from-multi flag is read only when a bean key is present. If reading the arguments
        // throws, the exception is swallowed, the flag keeps its prior value and the first
        // recommended user is used.
        if (bundleArgs != null && bundleArgs.containsKey("key.bundle.bean")) {
            try {
                recommendBean = bundleArgs.getParcelable("key.bundle.bean");
                fromMultiRecommend = bundleArgs.getBoolean("key.bundle.from.multi");
            } catch (Exception e) {
                // 参数异常时使用第一个推荐用户
            }
        }
        if (recommendBean == null) {
            recommendBean = RecommendUserManager.getInstance().getFirstRecommendUser();
        }
        this.recommendBean = recommendBean;
        // 确保 RecommendHelper 中的 recommendBean 与 RecommendLoginFragment 中的保持一致
        RecommendHelper helper = RecommendHelper.getInstance();
        // loginType is read back from the helper only after showType has been resolved from this
        // bean, so these steps must stay in this order.
        helper.recommendBean = recommendBean;
        helper.showType = helper.resolveShowType(recommendBean);

        loginType = RecommendHelper.getInstance().getRecommendShowType();

        // The presenter choice depends on loginType, so it is built last.
        initPresenter();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        avatarImageView = view.findViewById(IdRes.avatar_image);
        avatarTitleView = view.findViewById(IdRes.avatar_title);
        maskPhoneNumView = view.findViewById(IdRes.mask_phone_num_text);
        passwordInputView = view.findViewById(IdRes.password_input_area);
        // userName here is the login type's name, not the account's user name. It labels the
        // input's report info, the phone text setup and the login button setup.
        String userName = RecommendUserManager.getInstance().getLoginTypeName(loginType);
        PassportEditText passwordEditText = passwordInputView.editText;
        if (passwordEditText != null) {
            passwordEditText.setReportInfo(userName, "\u5bc6\u7801", "\u8d26\u53f7\u5bc6\u7801\u767b\u5f55");
        }
        // On the multi-account path the password field takes focus and the soft keyboard opens as
        // soon as the view is built.
        if (fromMultiRecommend) {
            passwordInputView.editText.requestFocus();
            Utils.showSoftInput(passwordInputView.getContext(), passwordInputView.editText);
        }
        loginButton = view.findViewById(IdRes.login_button_area);
        inputErrorHintView = view.findViewById(IdRes.input_error_hint);
        otherLoginTypeView = view.findViewById(IdRes.layout_other_login_type);
        privacyAgreementView = view.findViewById(IdRes.privacy_agreement_message);

        // Without a bean, the avatar, phone text and per-type setup are skipped. The click action,
        // the agreement and the setup calls below still run.
        if (recommendBean != null) {
            if (!TextUtils.isEmpty(recommendBean.avatarUrl)) {
                PluginManager.get().getImageLoader().loadImage(recommendBean.avatarUrl, new AvatarLoadCallback(avatarImageView));
            }
            // The title is hidden for an empty name or when isSystemUsername is 1. The resulting
            // visibility also decides the margins in adJustUI.
            boolean isHideAvatarTitle = TextUtils.isEmpty(recommendBean.userName) || recommendBean.isSystemUsername == 1;
            if (isHideAvatarTitle) {
                avatarTitleView.setVisibility(View.GONE);
            } else {
                avatarTitleView.setText(recommendBean.userName);
            }

            if (!TextUtils.isEmpty(recommendBean.phoneNum)) {
                maskPhoneNumView.setText(PreloginUtils.formatMaskedPhone(recommendBean.phoneNum));
            }

            // Every branch sets the password input's visibility, so it ends VISIBLE only for type
            // 100. The button text follows the same type split as initPresenter.
            switch (loginType) {
                case 100:
                    passwordInputView.requestFocus();
                    passwordInputView.setVisibility(View.VISIBLE);
                    loginButton.setText(StringRes.passport_password_login);
                    //密码输入框发生改变,需要判断登录按钮是否可用
                    passwordInputView.setEditTextListener(passwordInputCallback);
                    break;
                case 300:
                case 400:
                case 500:
                    passwordInputView.setVisibility(View.GONE);
                    loginButton.setText(StringRes.passport_recommend_mobile_login);
                    break;
                case 600:
                case 700:
                    oauthItem = RecommendOauthItem.from(RecommendUserManager.getInstance().getLoginTypeName(loginType));
                    passwordInputView.setVisibility(View.GONE);
                    // 在视图布局完成后调用 setIcon 方法
                    loginButton.post(new OperatorIconRunnable(this));
                    break;
                default:
                    passwordInputView.setVisibility(View.GONE);
                    loginButton.setText(StringRes.passport_sms_login);
                    break;
            }
            // Runs after the switch and the title visibility are settled, because both decide the
            // margins it sets.
            adJustUI(loginType, avatarTitleView.getVisibility() == View.VISIBLE);

            // Only type 100 reaches this branch. The watcher is wrapped in
            // PassportEditText.TextWatcherWrapper and added alongside the passwordInputCallback
            // set in the switch.
            if (passwordInputView.getVisibility() == View.VISIBLE) {
                RecommendLoginListener textChangeListener = new RecommendLoginListener(this);
                TextView passwordTextView = passwordInputView.editText;
                if (passwordTextView != null) {
                    passwordTextView.addTextChangedListener(new PassportEditText.TextWatcherWrapper(textChangeListener));
                }
            }
        }

        loginButton.setClickAction(new LoginClickAction(this));

        // 设置"更多登录方式"点击监听器
        if (fromMultiRecommend) {
            // INVISIBLE keeps the link's space on the multi-account path. On a directly opened
            // screen, tapping the link goes to RecommendOtherAccountClickListener.
            otherLoginTypeView.setVisibility(View.INVISIBLE);
        } else {
            otherLoginTypeView.setOnClickListener(new RecommendOtherAccountClickListener(this));
        }

        setupAgreement(loginType);

        // The module-show report is sent only for a directly opened screen. The multi-account path
        // reports a page view in onResume instead.
        if (!fromMultiRecommend) {
            LoginBiReporter.reportModuleShow(RecommendUserManager.getInstance().getLoginTypeName(loginType));
        }
        setupPhoneNumberText(maskPhoneNumView, userName, LoginAnalytics.get().getLoginHistory(userName));
        setupLoginButton(loginButton, userName);
    }

    /**
     * Sets the phone text's top margin, and for every type but 100 also the login button's, from
     * the screen height in pixels, using fixed dp values when the height is not positive. Take a
     * height of 2000 px with integer division. For type 100 the phone margin is 2000 / 5 = 400
     * with the title shown, and 2000 * 3 / 20 = 300 without it. For other types it is 2000 / 3 =
     * 666, and the button gets 2000 * 7 / 50 = 280.
     */
    private void adJustUI(int type, boolean isAvatarTitleVisible) {
        ScreenMetricsUtils.initMetrics(getContext());
        int screenHeight = ScreenMetricsUtils.displayMetrics.heightPixels;
        PassportLog.logMessage("adJustUI", "screenHeight = " + screenHeight, "");
        TextView phoneNumber = maskPhoneNumView;
        ViewGroup.MarginLayoutParams phoneNumberParams = (ViewGroup.MarginLayoutParams) phoneNumber.getLayoutParams();
        ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) loginButton.getLayoutParams();
        if (type == 100) {
            if (screenHeight <= 0) {
                phoneNumberParams.topMargin = Utils.dp2px(getContext(), 129.0F);
            } else {
                if (isAvatarTitleVisible) {
                    phoneNumberParams.topMargin = screenHeight / 5;
                } else {
                    phoneNumberParams.topMargin = screenHeight * 3 / 20;
                }
            }
        } else {
            if (screenHeight <= 0) {
                phoneNumberParams.topMargin = Utils.dp2px(getContext(), 245.0F);
                buttonParams.topMargin = Utils.dp2px(getContext(), 114.0F);
            } else {
                phoneNumberParams.topMargin = screenHeight / 3;
                buttonParams.topMargin = screenHeight * 7 / 50;
            }
        }
    }

    /**
     * Types 600 and 700 leave presenter null, since onLoginClick sends them to OauthHelper and
     * never touches the presenter. Any value outside the listed cases gets SmsCodePresenter.
     */
    public final void initPresenter() {
        switch (loginType) {
            case 100:
                presenter = new PasswordLoginPresenter(this, this);
                break;
            case 300:
            case 400:
            case 500:
                presenter = new OperatorLoginPresenter(this, this);
                break;
            case 600:
            case 700:
                break;
            default:
                //短信登录需要发送短信验证码
                presenter = new SmsCodePresenter(this, this);
                break;
        }
    }

    /**
     * 设置协议显示
     *
     * @param showType 当前选中的 item type
     */
    public final void setupAgreement(int showType) {
        // registerHorn runs before CommonHornConfig.config is read, as it also does in
        // setDeleteMode. With the flag off, on the multi-account path, or without the view, the
        // agreement view is left untouched.
        CommonHornConfig.registerHorn();
        if (CommonHornConfig.config.recommendShowAgreement) {
            if (privacyAgreementView != null && !fromMultiRecommend) {
                privacyAgreementView.setVisibility(View.VISIBLE);
                int termResId = 0;
                // Operator types 300, 400 and 500 each get their own term text. Every other value
                // gets the general recommend term, including the -999 that
                // MultipleRecommendFragment passes when no operator item exists.
                switch (showType) {
                    case 300: {
                        // 移动
                        termResId = StringRes.passport_recommend_mobile_term;
                        break;
                    }
                    case 400: {
                        // 电信
                        termResId = StringRes.passport_recommend_telecom_term;
                        break;
                    }
                    case 500: {
                        // 联通
                        termResId = StringRes.passport_recommend_unicom_term;
                        break;
                    }
                    default: {
                        // 默认或其他
                        termResId = StringRes.passport_recommend_login_term;
                        break;
                    }
                }
                if (termResId != 0) {
                    privacyAgreementView.setText(termResId);
                }
                // 设置可点击链接
                privacyAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
                // 设置链接颜色
                SpannableHelper.applyLinkColor(privacyAgreementView,
                        getResources().getColor(ColorResources.textColorSecondary));
            }
        }
    }


    public final void onLoginClick() {
        // These three calls run on every tap, before the type is checked and whether or not a
        // presenter exists.
        LoginBiReporter.reportLoginBtn(RecommendUserManager.getInstance().getLoginTypeName(loginType), "点击");
        RecommendHelper.getInstance().setRecommendFlag(false);
        RecommendLoginMonitor.reportRecommendLoginFailure();

        // OAuth types bypass the presenter entirely, and oauthItem from initView supplies their
        // type and name.
        if (loginType == 600 || loginType == 700) {
            OauthHelper.startOauthLogin(this, oauthItem.type, oauthItem.name);
        } else {
            // For 300, 400 and 500, params stays null and the presenter runs without request
            // parameters. Type 100 sends the password with the helper's ticket, and every other
            // type sends the account's mobile with the ticket.
            if (presenter != null) {
                RequestParams params = null;
                String ticket = RecommendHelper.getInstance().getTicket();
                switch (loginType) {
                    case 100:
                        PasswordLoginParams passwordLoginParams = new PasswordLoginParams();
                        passwordLoginParams.password = new ClickActionValue<>(password);
                        passwordLoginParams.authTicket = new ClickActionValue<>(ticket);
                        params = passwordLoginParams;
                        break;
                    case 300:
                    case 400:
                    case 500:
                    case 600:
                    case 700:
                        break;
                    default: {
                        RecommendMobileParams mobileParams = new RecommendMobileParams();
                        // 带区号的号码格式为 "+区号 号码"
                        String phoneNum = recommendBean.phoneNum;
                        if (!TextUtils.isEmpty(phoneNum) && phoneNum.startsWith("+")) {
                            String[] parts = phoneNum.split(" ");
                            if (parts.length == 2) {
                                phoneNum = parts[1];
                            } else {
                                phoneNum = "";
                            }
                        }
                        String rawPhoneNum = recommendBean.phoneNum;
                        String countryCode = "86";
                        if (!TextUtils.isEmpty(rawPhoneNum) && rawPhoneNum.startsWith("+")) {
                            String[] parts = rawPhoneNum.split(" ");
                            if (parts.length == 2) {
                                countryCode = parts[0].substring(1);
                            }
                        }
                        Mobile mobile = new Mobile(phoneNum, countryCode);
                        mobileParams.mobile = new ClickActionValue<>(mobile);
                        mobileParams.authTicket = new ClickActionValue<>(ticket);
                        params = mobileParams;
                        break;
                    }
                }
                presenter.setParams(params);
                presenter.execute();
                // On the multi-account path only a click statistic is sent. A directly opened
                // screen instead reports a true login result and a login event, both labelled
                // "-999".
                if (fromMultiRecommend) {
                    StatisticsReporter.reportModelClickWithParams(this,
                            "b_group_p299y58u_mc",
                            "c_group_e84oft53",
                            null);
                } else {
                    LoginAnalytics.get().reportLoginResult(getActivity(), true, "-999");
                    LoginAnalytics.get().reportLoginEvent(getActivity(), "-999", "login");
                }
            }
        }


    }

    @Override
    public final void onFail(@NonNull ApiException e) {
        // Only error code 101005 is handled here, and any other code leaves the screen unchanged.
        // With no extra message, the plain message goes to the inline hint when both the hint view
        // and the message exist. With an extra message, an ErrorMessageDialog opens, and
        // RecommendLoginDialogListener handles its choices.
        if (e.code == 101005) {
            if (TextUtils.isEmpty(e.getExtraMessage())) {
                if (inputErrorHintView != null && !TextUtils.isEmpty(e.getMessage())) {
                    inputErrorHintView.setText(e.getMessage());
                    inputErrorHintView.setVisibility(View.VISIBLE);
                }
            } else {
                ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog();
                errorMessageDialog.listener = new RecommendLoginDialogListener(this);
                errorMessageDialog.show(getFragmentManager(), "errorMessageTv");
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 goes to PassportProviders with the source "recommend" and is not passed
        // to the base class.
        if (requestCode == 1) {
            // 处理统一授权回调
            PassportProviders.handleOAuthActivityResult(this, "recommend", requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The presenter is null for types 600 and 700, hence the check. The keyboard that the
        // multi-account path may have opened is hidden here as well.
        if (presenter != null) {
            presenter.detach();
        }
        Utils.hideKeyboard(getActivity());
    }

    @Override
    public void onResume() {
        LoginBiReporter.updateRecommendPageName(5);
        super.onResume();
        // Each branch sends at most one page report. The multi-account path sends a page view.
        // MultipleRecommendFragment gets nothing here, because it reports from its own onResume.
        // Every other screen gets a page show.
        if (fromMultiRecommend) {
            StatisticsReporter.reportPageView(this,
                    "c_group_e84oft53",
                    null);
            return;
        }
        if (this instanceof MultipleRecommendFragment) {
            return;
        }
        // Without an operator hook the token is empty, and -999 is passed to NumberUtils.parseInt
        // as the fallback. Only operator types 300, 400 and 500 send the token at all.
        String pluginToken = PluginManager.get().operatorHook != null ? PluginManager.get().operatorHook.getOperatorType() : "";
        if (loginType == 300 || loginType == 400 || loginType == 500) {
            LoginAnalytics.get().reportPageShow(getActivity(), 5, NumberUtils.parseInt(pluginToken, -999));
        } else {
            LoginAnalytics.get().reportPageShow(getActivity(), 5, -999);
        }
    }

    @Override
    public final void onSuccess(Object requestResult) {
        // Only an SMS code response on an added fragment moves on. It opens the dynamic verify
        // destination with the mobile, the country code, the request's action and value, and the
        // loginAuthConfirm flag.
        if (requestResult instanceof SmsRequestCode && isAdded()) {
            SmsRequestCode request = (SmsRequestCode) requestResult;
            boolean loginAuthConfirm = false;
            String mobileNumber = "", countryCode = "";
            // The number and country code come from the SmsCodePresenter's params; with any other
            // presenter they stay empty strings. loginAuthConfirm stays false unless the params
            // are RecommendMobileParams.
            if (presenter instanceof SmsCodePresenter) {
                SmsCodePresenter smsCodePresenter = (SmsCodePresenter) presenter;
                MobileParams mobileParams = smsCodePresenter.params;
                if (mobileParams instanceof RecommendMobileParams) {
                    loginAuthConfirm = ((RecommendMobileParams) mobileParams).loginAuthConfirm;
                }
                mobileNumber = mobileParams.mobile.get().number;
                countryCode = smsCodePresenter.params.mobile.get().countryCode;
            }
            PassportLog.logMessage("RecommendLoginFragment.handleLoginSuccess", "mobile = " + mobileNumber, "countryCode = " + countryCode);
            AccountArgs accountArgs = new AccountArgs();
            accountArgs.mobile = mobileNumber;
            accountArgs.countryCode = countryCode;
            accountArgs.action = request.action;
            accountArgs.value = request.value;
            accountArgs.isSmsType = request.type == 1;
            Bundle bundle = accountArgs.toBundle();
            bundle.putBoolean("loginAuthConfirm", loginAuthConfirm);
            Utils.navigateTo(getActivity(), LoginEventSink.DynamicVerify.navigationId, bundle);
        }
    }


}
