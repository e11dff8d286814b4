/*
 * Shows the alternative login choices as a row of icons. A tap on one goes to the matching login
 * page or starts a third-party OAuth flow. initData reads the page type from the fragment
 * arguments and loads the item list for it. initView hands that list to OAuthIconBuilder with
 * itemClickListener, spaces the icons by how many there are, and reports exposure events for each
 * item. A tap reports a click, then navigates through the Navigator or starts OAuth through
 * OauthHelper, and the OAuth result returns through onActivityResult; loginType drives both the
 * analytics keys and the navigation choices.
 */
package com.meituan.passport.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.IdRes;
import com.meituan.passport.LayoutRes;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.AccountArgs;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.OAuthIconBuilder;
import com.meituan.passport.utils.OauthHelper;
import com.meituan.passport.utils.PassportProviders;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.navigation.Navigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 用户选择"其他登录方式"后, 显示的Fragment, 显示其他登录方式
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class OtherLoginFragment extends BasePassportFragment {

    /**
     * Static, so it is shared by every instance in the process. After the first initView finishes,
     * later instances skip the LoginBiReporter exposure calls, but their StatisticsReporter view
     * events still fire.
     */
    public static boolean reported = false;

    /**
     * Checked for null before any OAuth login. While it is null, a tap on an item not handled by
     * type only produces the final click report.
     */
    public LoginHandler loginHandler;
    /**
     * The page the user came from, read from "arg_fragment_type" and compared with "account",
     * "dynamic" and "china_mobile". It stays null without arguments, which turns off every
     * StatisticsReporter event below.
     */
    public String loginType;

    public List<OAuthItem> oauthItems;

    /**
     * Also the view that Navigator.from starts from, so navigation depends on initView having set
     * it.
     */
    public LinearLayout otherContainer;

    @Override
    public final int getLayoutResId() {
        return LayoutRes.passport_fragment_login_other;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            loginType = args.getString("arg_fragment_type");
        }
        // A null result becomes an empty list, so initView can loop over oauthItems without a null
        // check.
        oauthItems = OAuthItemRepository.getOAuthItems(1, LoginTypes.parseLoginType(loginType));
        if (oauthItems == null) {
            oauthItems = new ArrayList<>();
        }
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        otherContainer = view.findViewById(IdRes.passport_other_container);
        OAuthIconBuilder builder = new OAuthIconBuilder(oauthItems, otherContainer);
        builder.listener = itemClickListener;
        // Clears icons from any earlier layout, so running initView again does not add a second
        // row.
        builder.container.removeAllViews();
        ArrayList<OAuthItem> builderItems = builder.items;
        if (builderItems != null) {
            int size = builderItems.size();
            // One shared 43dp square params object is used for every icon; the switch below only
            // adds equal left and right margins.
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(Utils.dp2px(builder.context, 43.0F),
                    Utils.dp2px(builder.context, 43.0F));
            // 图标间距随图标个数变化
            switch (size) {
                // Worked example: with 3 items each slot is 12.5 + 43 + 12.5 = 68dp, so the row is
                // 204dp; 2 items give 93dp slots, 4 give 65dp and 5 give 58dp.
                case 2:
                    params.setMargins(Utils.dp2px(builder.context, 25.0F), 0, Utils.dp2px(builder.context, 25.0F), 0);
                    break;
                case 3:
                    params.setMargins(Utils.dp2px(builder.context, 12.5F), 0, Utils.dp2px(builder.context, 12.5F), 0);
                    break;
                case 4:
                    params.setMargins(Utils.dp2px(builder.context, 11.0F), 0, Utils.dp2px(builder.context, 11.0F), 0);
                    break;
                case 5:
                    params.setMargins(Utils.dp2px(builder.context, 7.5F), 0, Utils.dp2px(builder.context, 7.5F), 0);
                    break;
                // A single item, or six or more, keep zero margins.
                default:
                    break;
            }
            ViewGroup container = builder.container;
            // The icons are added in list order, all sharing the params chosen above.
            List<OAuthItem> list = Collections.unmodifiableList(builder.items);
            for (int index = 0; index < list.size(); index++) {
                container.addView(builder.createIconView(list.get(index)), params);
            }
        }
        // Exposure events iterate oauthItems, not builder.items.
        for (OAuthItem oAuthItem : oauthItems) {
            FragmentActivity activity = getActivity();
            String previousPage = this.loginType;
            String type = oAuthItem.type;
            // 登录方式曝光埋点
            if (!TextUtils.isEmpty(previousPage) && !TextUtils.isEmpty(type)) {
                // The first key passed to reportView depends on the item type and the second on
                // the page: "account" and "dynamic" share one page key, and "china_mobile" uses
                // another.
                switch (previousPage) {
                    case "account":
                    case "dynamic":
                        switch (type) {
                            case "tencent":
                                StatisticsReporter.reportView(activity, "b_group_b_yfpqcotg_mv", "c_hvcwz3nv");
                                break;
                            case "weixin":
                                StatisticsReporter.reportView(activity, "b_group_b_2ynl0c3j_mv", "c_hvcwz3nv");
                                break;
                            case "password_free": {
                                HashMap<String, Object> map = new HashMap<>();
                                // operator_type is sent as an empty string when no operatorHook is
                                // installed, so the key is always present.
                                if (PluginManager.getInstance().operatorHook != null) {
                                    map.put("operator_type", PluginManager.getInstance().operatorHook.getOperatorType());
                                } else {
                                    map.put("operator_type", "");
                                }
                                StatisticsReporter.reportView(activity, "b_group_b_fui1o3ib_mv", "c_hvcwz3nv", map);
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    case "china_mobile":
                        switch (type) {
                            case "tencent":
                                StatisticsReporter.reportView(activity, "b_group_b_yfpqcotg_mv", "c_lfb1eao8");
                                break;
                            // On the china_mobile page an "account" item falls through to the same
                            // event as "password_free".
                            case "account":
                            case "password_free": {
                                HashMap<String, Object> map = new HashMap<>();
                                if (PluginManager.getInstance().operatorHook != null) {
                                    map.put("operator_type", PluginManager.getInstance().operatorHook.getOperatorType());
                                } else {
                                    map.put("operator_type", "");
                                }
                                StatisticsReporter.reportView(activity, "b_group_dqvay4tw_mv", "c_lfb1eao8", map);
                                break;
                            }
                            case "weixin":
                                StatisticsReporter.reportView(activity, "b_group_b_2ynl0c3j_mv", "c_lfb1eao8");
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Example: the first instance showing three items makes three exposure calls and then
            // sets reported; a second instance makes none.
            if (!reported) {
                LoginBiReporter.reportOAuthExposure(oAuthItem.type);
            }
        }
        if (!reported) {
            reported = true;
        }
    }

    /**
     * Builds an AccountArgs bundle from the stored user name and phone number and navigates to one
     * of the two account pages. The stored last login mode picks which one.
     */
    public final void navigateToAccountLogin() {
        // 用户已填写的用户名和手机号, 在相关页面间传递
        String username = LoginAccountStore.getInstance(getActivity()).getUserName();
        String phoneNum = LoginAccountStore.getInstance(getActivity()).getPhoneNumber();
        final AccountArgs accountArgs = new AccountArgs();
        accountArgs.userName = username;
        accountArgs.phoneNumber = phoneNum;
        final Bundle args = accountArgs.toBundle();
        // Mode 1 becomes case 0 and opens AccountPassword. Mode 2, and any other value including
        // 0, reaches DynamicAccount.
        switch (LoginAccountStore.getInstance(getActivity()).getLastLoginMode() - 1) {
            case 0:
                Navigator.from(otherContainer).navigate(LoginEventSink.AccountPassword.navigationId, args, null);
                break;
            case 1:
            default:
                Navigator.from(otherContainer).navigate(LoginEventSink.DynamicAccount.navigationId, args, null);
                break;
        }
    }

    /**
     * A field initializer, so it already exists when initView gives it to the builder. Each tap
     * reports analytics first, then routes by item type.
     */
    public OAuthIconBuilder.OAuthItemListener itemClickListener = new OAuthIconBuilder.OAuthItemListener() {
        @Override
        public void onItemSelected(OAuthItem oAuthItem) {
            if (oAuthItem != null) {

                final String type = oAuthItem.type;
                final String name = oAuthItem.name;
                FragmentActivity activity = getActivity();
                final String previousPage = loginType;
                //账号密码登录/手机动态码登录->第三方登录/中移登录
                if (!TextUtils.isEmpty(previousPage) && !TextUtils.isEmpty(type)) {
                    // buttonName is only sent by the china_mobile branch below.
                    String buttonName;
                    switch (type) {
                        case "tencent":
                            buttonName = "qq";
                            break;
                        case "weixin":
                            buttonName = "wx";
                            break;
                        case "password_free":
                            buttonName = "mobile";
                            break;
                        default:
                            buttonName = "other";
                            break;
                    }
                    switch (previousPage) {
                        case "account":
                        case "dynamic":
                            switch (type) {
                                case "tencent":
                                    StatisticsReporter.reportClick(activity, "b_yfpqcotg", "c_hvcwz3nv");
                                    break;
                                case "weixin":
                                    StatisticsReporter.reportClick(activity, "b_2ynl0c3j", "c_hvcwz3nv");
                                    break;
                                case "password_free": {
                                    HashMap<String, Object> map = new HashMap<>();
                                    if (PluginManager.getInstance().operatorHook != null) {
                                        map.put("operator_type", PluginManager.getInstance().operatorHook.getOperatorType());
                                    } else {
                                        map.put("operator_type", "");
                                    }
                                    StatisticsReporter.reportClick(activity, "b_fui1o3ib", "c_hvcwz3nv", map);
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        case "china_mobile": {
                            // This default key is kept for "weixin"; any type not listed sends an
                            // empty key.
                            String bid = "b_2ynl0c3j";
                            switch (type) {
                                case "tencent":
                                    bid = "b_yfpqcotg";
                                    break;
                                case "weixin":
                                    break;
                                case "password_free":
                                    bid = "b_group_dqvay4tw_mc";
                                    break;
                                default:
                                    bid = "";
                                    break;
                            }
                            HashMap map = new HashMap<>();
                            map.put("button_name", buttonName);
                            // A real operator_type is only added for "password_free" items when
                            // the hook exists.
                            if (TextUtils.equals(type, "password_free") && PluginManager.getInstance().operatorHook != null) {
                                map.put("operator_type", PluginManager.getInstance().operatorHook.getOperatorType());
                            } else {
                                map.put("operator_type", "");
                            }
                            StatisticsReporter.reportClick(activity, bid, "c_lfb1eao8", map);
                            break;
                        }
                        default:
                            break;
                    }
                }
                // From the china_mobile page, "password_free" leads back to account login; from
                // any other page it opens the ChinaMobile page without arguments.
                if (TextUtils.equals(type, "password_free")) {
                    if (TextUtils.equals("china_mobile", loginType)) {
                        navigateToAccountLogin();
                    } else {
                        Navigator.from(otherContainer).navigate(LoginEventSink.ChinaMobile.navigationId, null, null);
                    }
                } else if (TextUtils.equals(type, "password_free")) {
                    Navigator.from(otherContainer).navigate(LoginEventSink.ChinaMobile.navigationId, null, null);
                } else if (TextUtils.equals(type, "verification_code/password")) {
                    navigateToAccountLogin();
                } else {
                    if (loginHandler != null) {
                        // reportSwitchLoginTypeBtn fires whether or not the type is supported. An
                        // unsupported type only reports a failed login result labelled with the
                        // item name plus "登录", and starts no OAuth.
                        boolean loginResult = loginHandler.isSupported(type);
                        LoginBiReporter.reportSwitchLoginTypeBtn(oAuthItem.type, "点击");
                        if (loginResult) {
                            OauthHelper.startOauthLogin(OtherLoginFragment.this, oAuthItem.type, oAuthItem.name);
                        } else {
                            LoginAnalytics.getInstance().reportLoginResult(getActivity(), false, name + "登录");
                        }
                    }
                }
            }
            // Runs after the routing above for any non-null item, including when loginHandler is
            // null.
            if (oAuthItem != null) {
                LoginBiReporter.reportOAuthClick(oAuthItem.type);
            }
        }
    };

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to PassportProviders together with loginType, and it receives the
        // request and result codes unchanged.
        PassportProviders.handleOAuthActivityResult(this, this.loginType, requestCode, resultCode, data);
    }
}
