/*
 * Shows an identity check page, in dialog-fragment form, that asks whether an existing account
 * belongs to the user, or a register page when the start code is 101285. onCreate reads the code
 * from the arguments and picks the page kind, onCreateView builds the toolbar, and onViewCreated
 * copies the remaining arguments into public fields and fills the views. Button clicks route
 * through clickAction and clickListener to submitIdentifyForm, handleSignUp or
 * requestIdentifyTicket, and the confirm dialogs from showMessageDialog can lead to the same
 * calls. A successful submission ends in LoginSuccessCallback, which hands the user to
 * successListener or the default login handling and then closes the page.
 */
package com.meituan.passport;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.clickaction.ClickActionListener;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.dialogs.DialogUtils;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.plugins.BitmapTarget;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.pojo.IdentityMessage.AbstractDialogMsg;
import com.meituan.passport.pojo.IdentityMessage.PropertyMessage;
import com.meituan.passport.pojo.IdentityMessage.PropertyReason;
import com.meituan.passport.pojo.IdentityMessage.SignUpMessage;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.IdentityVerificationParams;
import com.meituan.passport.pojo.request.WrappedParams;
import com.meituan.passport.service.BaseLoginService;
import com.meituan.passport.service.BaseService;
import com.meituan.passport.service.ServiceType;
import com.meituan.passport.successcallback.BaseSuccessCallback;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.utils.YodaSafeHornUtils;
import com.meituan.passport.view.PassportButton;
import com.sankuai.common.utils.ColorUtils;
import com.squareup.picasso.SizeReadyCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import rx.subjects.PublishSubject;

/**
 * Every request field below is filled from the fragment arguments in onViewCreated, so
 * submitIdentifyForm must not run before the view has been created.
 */
public class IdentifyFragment extends DialogFragment {

    public static final int ZERO = 0;
    /**
     * userTicket to action are sent unchanged, each wrapped in a ClickActionValue, as the
     * parameters of the identity verification request.
     */
    public String userTicket;
    public String mobile;
    public String countryCode;
    public String loginType;
    public String appId;
    public String operator;
    public String extraToken;
    public String accessToken;
    public String action;
    public String avatarUrl;
    public ImageView avatarView;
    public TextView nameView;
    public TextView realNameView;
    public TextView registerTimeView;
    public TextView registerTimeTagView;
    public TextView mobileInsertTagView;
    /**
     * code holds the same argument as authCode but defaults to 101159 instead of 0; it is read in
     * onViewCreated and is used only for reporting.
     */
    public int code;
    /**
     * Set in onCreate from "bundle_key_code"; it chooses the layout, the button roles and the
     * scene type.
     */
    public int authCode;
    public String maskMobile;
    public boolean isRegisterUi;
    public final PublishSubject<User> userSubject = PublishSubject.create();
    public ResultCallback successListener;
    /**
     * -999 marks that no property dialog was confirmed; a PropertyMessage confirm stores its type
     * here so onLoginSuccess can report it.
     */
    public int propertyType = -999;

    /**
     * Builds the identity verification request from the fragment's fields, attaches this
     * fragment's success callback and error handler, and starts it; the result arrives in
     * LoginSuccessCallback.onLoginSuccess.
     */
    public static void submitIdentifyForm(IdentifyFragment fragment) {
        LoginBiReporter.reportAction(fragment.loginType, "", fragment.code);
        ServiceFactory serviceFactory = ServiceLocator.getInstance();
        ServiceType serviceType = ServiceType.TYPE_IDENTIFY_VERIFICATION_SERVICE;
        BaseService submitIdentityService = serviceFactory.createService(serviceType);
        IdentityVerificationParams params = new IdentityVerificationParams();
        params.userTicket = new ClickActionValue<>(fragment.userTicket);
        params.mobile = new ClickActionValue<>(fragment.mobile);
        params.countryCode = new ClickActionValue<>(fragment.countryCode);
        params.loginType = new ClickActionValue<>(fragment.loginType);
        params.accessToken = new ClickActionValue<>(fragment.accessToken);
        params.extraToken = new ClickActionValue<>(fragment.extraToken);
        params.operator = new ClickActionValue<>(fragment.operator);
        params.appId = new ClickActionValue<>(fragment.appId);
        params.action = new ClickActionValue<>(fragment.action);
        submitIdentityService.setParams(params);
        // The cast assumes the factory returns a BaseLoginService for this service type; the
        // fragment, callback and converter are set only through that type.
        BaseLoginService loginService = (BaseLoginService) submitIdentityService;
        loginService.setFragment(fragment);
        // LoginSuccessCallback is an inner class, so it is created on the given fragment instance
        // and reads that instance's fields when the result comes back.
        loginService.callback = fragment.new LoginSuccessCallback(fragment);
        loginService.converter = new LoginFragmentErrorHandler(fragment);
        // Parameters, callback and converter are all assigned before retry() so the call runs with
        // this fragment's state.
        loginService.retry();

        LoginAnalytics.getInstance().reportVerifyClick("", fragment.loginType);
    }

    /**
     * Sends only the user ticket to a different service type and routes the result to
     * IdentifyVerifySuccessCallback; both the register button and the sign-up dialog confirm use
     * this path.
     */
    public static void requestIdentifyTicket(IdentifyFragment fragment, String userTicket) {
        Objects.requireNonNull(fragment);
        ServiceFactory serviceFactory = ServiceLocator.getInstance();
        ServiceType serviceType = ServiceType.TYPE_IDENTIFY_VERIFICATION;
        BaseService identifyVerifyService = serviceFactory.createService(serviceType);
        identifyVerifyService.setParams(new WrappedParams<>(new ClickActionValue<>(userTicket)));
        BaseLoginService loginService = (BaseLoginService) identifyVerifyService;
        loginService.setFragment(fragment);
        loginService.callback = new IdentifyVerifySuccessCallback(fragment);
        loginService.converter = new LoginFragmentErrorHandler(fragment);
        loginService.retry();
    }

    /**
     * Looks up the fragment by the tag "identify" and returns true only when the activity is a
     * LoginActivity and that fragment is currently visible.
     */
    public static boolean isIdentifyFragmentShown(Activity activity) {
        if (activity instanceof LoginActivity) {
            IdentifyFragment fragment = (IdentifyFragment) (((LoginActivity) activity).getSupportFragmentManager())
                    .findFragmentByTag("identify");
            return fragment != null && fragment.isVisible();
        }
        return false;
    }


    /**
     * Removal is skipped when the fragment is detached or hosted by a PlainMarker activity or
     * BindPhoneActivity; in the PlainMarker case onLoginSuccess finishes the activity instead.
     */
    public static void removeFragment(IdentifyFragment fragment) {
        if (fragment.getActivity() != null &&
                !(fragment.getActivity() instanceof PlainMarker) && !(fragment.getActivity() instanceof BindPhoneActivity)) {
            FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction b = fragmentManager.beginTransaction();
            b.remove(fragment);
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, which a plain commit would refuse with an exception.
            b.commitAllowingStateLoss();
        }
    }

    /**
     * Does not contact the server; it only opens the sign-up confirm dialog, whose positive button
     * then calls requestIdentifyTicket.
     */
    public static void handleSignUp(IdentifyFragment fragment) {
        LoginBiReporter.reportAction(fragment.loginType, "不是我的按钮", fragment.code);
        LoginAnalytics.getInstance().reportVerifyClick("", fragment.loginType);
        // The masked mobile fills the format placeholder of the sign-up text.
        String content = String.format(Utils.getString(fragment.getContext(), StringRes2.passport_identity_verification_sign_up_content), fragment.maskMobile);
        // -999 is passed as the type because the sign-up dialog has no property type.
        fragment.showMessageDialog(new SignUpMessage(content), -999);
    }

    /**
     * Shows a confirm dialog whose title, message, button text and click handling depend on the
     * runtime type of msg; a null msg shows nothing.
     */
    public final void showMessageDialog(AbstractDialogMsg msg, int type) {
        if (null == msg) {
            return;
        }
        int layoutRes = LayoutRes.passport_fragment_privacy_agreement_dialog;
        ConfirmDialog.Builder msgDialogBuilder = ConfirmDialog.Builder.newBuilder();
        msgDialogBuilder.layoutId = layoutRes;
        msgDialogBuilder.style = 3;
        // negative carries the message body and scaleBtn the title; a message of an unlisted
        // subtype leaves all texts empty and is still shown.
        String negative = "";
        String pv_entrance;
        String scaleBtn;
        String positive;
        if (msg instanceof PropertyMessage) {
            positive = Utils.getString(getActivity(), StringRes2.passport_identity_verification_property_message_confirm_btn);
            scaleBtn = Utils.getString(getActivity(), StringRes2.passport_identity_verification_property_message_title);
            negative = ((PropertyMessage) msg).propertyMessage;
            // pv_entrance becomes the tag under which the dialog is added to the fragment manager.
            pv_entrance = "passportPropertyReasonDialog";
        } else if (msg instanceof PropertyReason) {
            positive = Utils.getString(getActivity(), StringRes2.passport_identity_verification_property_reason_known);
            scaleBtn = Utils.getString(getActivity(), StringRes2.passport_identity_verification_property_reason_title);
            negative = ((PropertyReason) msg).propertyReason;
            pv_entrance = "passportPropertyMessageDialog";
        } else if (msg instanceof SignUpMessage) {
            positive = Utils.getString(getActivity(), StringRes2.passport_identity_verification_sign_up_confirm_btn);
            scaleBtn = Utils.getString(getActivity(), StringRes2.passport_identity_verification_sign_up_title);
            negative = ((SignUpMessage) msg).signUpMessage;
            pv_entrance = "passportSignUpMessageDialog";
        } else {
            positive = "";
            scaleBtn = "";
            pv_entrance = "";
        }
        msgDialogBuilder.message = negative;
        msgDialogBuilder.positiveText = positive;
        msgDialogBuilder.title = scaleBtn;
        // The positive button acts differently per message: PropertyMessage submits the identity
        // form, PropertyReason only reports the click, and SignUpMessage requests a register
        // ticket.
        msgDialogBuilder.positiveListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (msg instanceof PropertyMessage) {
                    LoginAnalytics analytics = LoginAnalytics.getInstance();
                    FragmentActivity activity = getActivity();
                    Map<String, Object> params = analytics.getBaseParams(loginType);
                    // The base params map is cast to HashMap so extra keys can be added before it
                    // is reported and stored as a tag.
                    HashMap<String, Object> paramsMap = (HashMap<String, Object>) params;
                    paramsMap.put("account_property_type", type);
                    HashMap<String, Object> tagMap = new HashMap<>();
                    paramsMap.put("", "");
                    paramsMap.put("scene_type", analytics.sceneType);
                    tagMap.put("c_edycunb", params);
                    Statistics.getChannel().updateTag("group", tagMap);
                    StatisticsReporter.reportClick(activity, "", "c_edycunb", params);
                    // Stored before submitIdentifyForm, so the success callback can see which
                    // property type led to the submission.
                    propertyType = type;
                    submitIdentifyForm(IdentifyFragment.this);
                } else if (msg instanceof PropertyReason) {
                    LoginAnalytics analytics = LoginAnalytics.getInstance();
                    FragmentActivity activity = getActivity();
                    Map<String, Object> params = analytics.getBaseParams(loginType);
                    String sceneType = analytics.sceneType;
                    ((HashMap<String, Object>) params).put("scene_type", sceneType);
                    StatisticsReporter.reportClick(activity, "", "c_edycunb", params);
                } else if (msg instanceof SignUpMessage) {
                    requestIdentifyTicket(IdentifyFragment.this, userTicket);
                    LoginAnalytics analytics = LoginAnalytics.getInstance();
                    FragmentActivity activity = getActivity();
                    Map<String, Object> params = analytics.getBaseParams(loginType);
                    String sceneType = analytics.sceneType;
                    ((HashMap<String, Object>) params).put("scene_type", sceneType);
                    StatisticsReporter.reportClick(activity, "", "", params);
                    LoginBiReporter.reportAction(loginType, "去注册新账号按钮", code);
                }
            }
        };
        // The negative button only reports analytics for each message type and starts no request.
        msgDialogBuilder.negativeListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (msg instanceof PropertyMessage) {
                    LoginAnalytics analytics = LoginAnalytics.getInstance();
                    FragmentActivity activity = getActivity();
                    Map<String, Object> params = analytics.getBaseParams(loginType);
                    HashMap<String, Object> paramsMap = (HashMap<String, Object>) params;
                    paramsMap.put("account_property_type", type);
                    paramsMap.put("scene_type", analytics.sceneType);
                    StatisticsReporter.reportClick(activity, "", "c_edycunb", params);
                } else if (msg instanceof PropertyReason) {
                    LoginAnalytics analytics = LoginAnalytics.getInstance();
                    FragmentActivity activity = getActivity();
                    Map<String, Object> params = analytics.getBaseParams(loginType);
                    String sceneType = analytics.sceneType;
                    ((HashMap<String, Object>) params).put("scene_type", sceneType);
                    StatisticsReporter.reportClick(activity, "", "c_edycunb", params);
                } else if (msg instanceof SignUpMessage) {
                    LoginAnalytics analytics = LoginAnalytics.getInstance();
                    FragmentActivity activity = getActivity();
                    Map<String, Object> params = analytics.getBaseParams(loginType);
                    String sceneType = analytics.sceneType;
                    ((HashMap<String, Object>) params).put("scene_type", sceneType);
                    StatisticsReporter.reportClick(activity, "", "", params);
                    LoginBiReporter.reportAction(loginType, "", code);
                }
            }
        };
        msgDialogBuilder.dismissListener = new ConfirmDialog.DismissListener() {};
        // getActivity() is called without a null check, so this must run while the fragment is
        // attached.
        msgDialogBuilder.build().show(getActivity().getSupportFragmentManager(), pv_entrance);
    }

    /**
     * Field initializers run in textual order, so clickListener is still null when this listener
     * is created; reading the field on each click picks up the real listener.
     */
    public ClickActionListener clickAction = new ClickActionListener() {
        @Override
        public final void onClick(View v) {
            View.OnClickListener listener = clickListener;
            if (listener != null) {
                listener.onClick(v);
            }
        }
    };

    /**
     * For code 101320 the button roles are swapped: the first button opens the sign-up dialog and
     * the second submits the form; for any other code the first submits and the second opens
     * sign-up.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            int viewId = v.getId();
            if (viewId == IdRes.identify_first_button) {
                if (authCode == 101320) {
                    handleSignUp(IdentifyFragment.this);
                } else {
                    submitIdentifyForm(IdentifyFragment.this);
                }
            } else if (viewId == IdRes.identify_second_button) {
                if (authCode == 101320) {
                    submitIdentifyForm(IdentifyFragment.this);
                } else {
                    handleSignUp(IdentifyFragment.this);
                }
            } else if (viewId == IdRes.register_ui_btn) {
                requestIdentifyTicket(IdentifyFragment.this, userTicket);
                LoginAnalytics analytics = LoginAnalytics.getInstance();
                StatisticsReporter.reportClick(getActivity(), "", "c_edycunb", analytics.getBaseParams(loginType));
            }
        }
    };

    /**
     * Reading authCode here, before onCreateView, is what lets the view step choose between the
     * register and the verification layouts.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing code becomes 0, which matches none of the listed cases, so the
            // verification layout is used and the scene type stays unchanged.
            authCode = bundle.getInt("bundle_key_code", 0);
            if (authCode == 101285) {
                isRegisterUi = true;
            } else if (authCode == 101320) {
                LoginAnalytics.getInstance().setSceneType("确认二次放号但有混用风险");
            } else if (authCode == 101159) {
                LoginAnalytics.getInstance().setSceneType("");
            }

        }
        // Applies the PassportBase style with STYLE_NORMAL, so the dialog keeps its title area.
        setStyle(STYLE_NORMAL, StyleRes.PassportBase);
    }

    /**
     * Inflates the layout chosen by isRegisterUi and sizes and styles the shared toolbar from
     * theme values, falling back to a default ActionBarResources if reading them throws.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (isRegisterUi) {
            view = inflater.inflate(LayoutRes.passport_fragment_identify_verify_register_ui, container, false);
        } else {
            view = inflater.inflate(LayoutRes.passport_fragment_identify_verify_new, container, false);
        }
        YodaSafeHornUtils.ActionBarResources res;

        final Toolbar toolbar = (Toolbar) view.findViewById(IdRes.yoda_fragment_toolbar);
        toolbar.setTitle("");
        FragmentActivity activity = getActivity();
        boolean enabled = YodaSafeHornUtils.hasYodaStyleAttrs;
        // Read the back icon and bar height from the theme; fall back to defaults on any failure
        try {
            // The default resources are created first so any value the theme cannot supply keeps
            // its default.
            res = new YodaSafeHornUtils.ActionBarResources(activity);
            YodaSafeHornUtils.checkYodaThemeAttrs(activity);
            TypedArray iconArray = activity.getTheme().obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.homeAsUpIndicator});
            Drawable backIcon;
            // Each TypedArray is recycled in a finally block so it is released even when reading
            // the attribute throws.
            try {
                backIcon = iconArray.getDrawable(0);
            } finally {
                iconArray.recycle();
            }
            // A theme with no up indicator keeps the default back icon.
            if (backIcon != null) {
                res.backIcon = backIcon;
            }
            TypedArray sizeArray = activity.getTheme().obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.actionBarSize});
            int barHeight;
            try {
                // A missing actionBarSize gives 0, and that 0 becomes the toolbar and icon height
                // below.
                barHeight = sizeArray.getDimensionPixelSize(0, 0);
            } finally {
                sizeArray.recycle();
            }
            res.barHeight = barHeight;
            res.titleColor = YodaSafeHornUtils.getActionBarTitleColor(activity);
            res.titleTextSize = YodaSafeHornUtils.getActionBarTitleSize(activity);
        } catch (Throwable e) {
            res = new YodaSafeHornUtils.ActionBarResources(activity);
        }
        toolbar.setBackground(getResources().getDrawable(android.R.color.white));

        // The toolbar and the back button both take the bar height, and the button is made square
        // with that side length.
        toolbar.getLayoutParams().height = res.barHeight;
        // Only the verification layout's toolbar title is restyled and given text here.
        if (!isRegisterUi) {
            TextView title = (TextView) toolbar.findViewById(IdRes.yoda_fragment_toolbar_title);
            title.setTextColor(res.titleColor);
            title.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, res.titleTextSize);
            title.setText(StringRes2.passport_identity_verification_to_check_account_msg);
        }

        ImageButton button = (ImageButton) toolbar.findViewById(IdRes.yoda_fragment_toolbar_icon);
        button.getLayoutParams().height = res.barHeight;
        button.getLayoutParams().width = res.barHeight;
        button.setImageDrawable(res.backIcon);

        button.setOnClickListener(new MultiClickListener(this, 0));

        return view;
    }

    /**
     * Clears the scene type set in onCreate so it does not carry over into later reports.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        LoginAnalytics.getInstance().setSceneType(null);
    }

    /**
     * The register page reports a view event with the base params, while the verification page
     * reports a page view with page_version 1 and the current scene type.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if (isRegisterUi) {
            LoginAnalytics analytics = LoginAnalytics.getInstance();
            StatisticsReporter.reportView(getActivity(), "", "c_edycunb", analytics.getBaseParams(loginType));
        }else{
            HashMap<String, Object> customMap = new HashMap<>();
            customMap.put("page_version", 1);
            customMap.put("scene_type", LoginAnalytics.getInstance().sceneType);
            HashMap<String, Object> values = new HashMap<>();
            values.put("custom", customMap);
            StatisticsReporter.reportPageView(IdentifyFragment.this, "", values);
        }
    }

    /**
     * Copies the arguments into the fields used by requests and reporting and fills the views;
     * both branches end by hiding the loading dialog.
     */
    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isRegisterUi) {
            TextView tips = (TextView) view.findViewById(IdRes.register_ui_tips);
            View button = view.findViewById(IdRes.register_ui_btn);
            Bundle bundle = getArguments();
            // The register branch reads only the login type, code, ticket and message text; the
            // other request fields keep their current values.
            loginType = bundle.getString("bundle_key_login_type", "account");
            code = bundle.getInt("bundle_key_code", 101159);
            userTicket = bundle.getString("bundle_key_user_ticket", "");
            String hint = bundle.getString("secondaryRegisterMessage", "");
            tips.setText(hint);
            ((PassportButton) button).setClickAction(clickAction);
            DialogUtils.hideLoading(getFragmentManager());
        } else {
            Bundle bundle = getArguments();
            // Without arguments none of the verification views or fields are set up, and the
            // loading dialog is not hidden.
            if (bundle != null) {
                avatarView = (ImageView) view.findViewById(IdRes.identify_verify_image);
                nameView = (TextView) view.findViewById(IdRes.identify_verify_name);
                realNameView = (TextView) view.findViewById(IdRes.identify_real_name);
                Button firstButton = (Button) view.findViewById(IdRes.identify_first_button);
                Button secondButton = (Button) view.findViewById(IdRes.identify_second_button);
                registerTimeView = (TextView) view.findViewById(IdRes.identify_verify_register_time);
                registerTimeTagView = (TextView) view.findViewById(IdRes.identify_verify_register_time_tag);
                mobileInsertTagView = (TextView) view.findViewById(IdRes.mobile_insert_tag);
                // For code 101320 the button labels are swapped to match the swapped roles in
                // clickListener, and the subtitle is hidden with INVISIBLE, so it still takes its
                // space.
                if (authCode == 101320) {
                    firstButton.setText(StringRes2.passport_identity_verification_not_me);
                    secondButton.setText(StringRes2.passport_identity_verification_is_me);
                    TextView textView = view.findViewById(IdRes.passport_mobile_resale_subtitle);
                    textView.setVisibility(View.INVISIBLE);
                }
                firstButton.setOnClickListener(clickListener);
                secondButton.setOnClickListener(clickListener);
                mobile = bundle.getString("mobile", "");
                userTicket = bundle.getString("bundle_key_user_ticket", "");
                // Defaults when a key is missing: country code "86", login type "account", code
                // 101159 and action "-999".
                countryCode = bundle.getString("bundle_key_country_code", "86");
                loginType = bundle.getString("bundle_key_login_type", "account");
                accessToken = bundle.getString("bundle_key_accessToken", "");
                extraToken = bundle.getString("bundle_key_extra_token", "");
                operator = bundle.getString("bundle_key_operator", "");
                appId = bundle.getString("bundle_key_appid_param", "");
                code = bundle.getInt("bundle_key_code", 101159);
                action = bundle.getString("bundle_key_action", "-999");
                bundle.getString("bundle_key_username", "");
                avatarUrl = bundle.getString("bundle_key_avatar", "");
                maskMobile = bundle.getString("bundle_key_mask_mobile", "");

                // A click action is added only when both buttons are PassportButtons; otherwise
                // the plain click listener set above handles the clicks alone.
                if (firstButton instanceof PassportButton && secondButton instanceof PassportButton) {
                    ((PassportButton) firstButton).setClickAction(clickAction);
                    ((PassportButton) secondButton).setClickAction(clickAction);
                }

                boolean isSystemUserName = bundle.getBoolean("bundle_key_is_system_username", false);
                String manualName = bundle.getString("bundle_key_username", "");
                String realName = bundle.getString("bundle_key_real_name", "");
                String registerTime = bundle.getString("bundle_key_reg_time", "");

                // The nickname row is hidden for a system-generated name or an empty name.
                if (isSystemUserName || TextUtils.isEmpty(manualName)) {
                    nameView.setVisibility(View.GONE);
                } else {
                    nameView.setVisibility(View.VISIBLE);
                    manualName = getActivity()
                            .getString(StringRes2.passport_identity_verification_nickname) + manualName;
                    SpannableString manualSpan = new SpannableString(manualName);
                    // Bolds from index 3 to the end, so with a three-character nickname prefix
                    // such as "abc" and name "Tom" only indices 3 to 6, the name itself, are bold.
                    manualSpan.setSpan(new StyleSpan(Typeface.BOLD), 3, manualName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nameView.setText(manualSpan);
                }

                if (TextUtils.isEmpty(realName)) {
                    realNameView.setVisibility(View.GONE);
                } else {
                    realNameView.setVisibility(View.VISIBLE);
                    realName = getActivity()
                            .getString(StringRes2.passport_identity_verification_realname) + realName;
                    SpannableString realNameSpan = new SpannableString(realName);
                    // Same scheme as the nickname, with the bold part starting at index 5, so only
                    // the text after a five-character prefix is bold.
                    realNameSpan.setSpan(new StyleSpan(Typeface.BOLD), 5, realName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    realNameView.setText(realNameSpan);
                }

                // The register time and its label are shown or hidden together.
                if (TextUtils.isEmpty(registerTime)) {
                    registerTimeTagView.setVisibility(View.GONE);
                    registerTimeView.setVisibility(View.GONE);
                } else {
                    registerTimeTagView.setVisibility(View.VISIBLE);
                    registerTimeView.setVisibility(View.VISIBLE);
                    registerTimeView.setText(registerTime);
                }

                String mobileTip;
                int from;
                // For code 101320 a server message from the arguments is preferred over the
                // formatted resource text, so the masked mobile's position has to be searched;
                // indexOf gives -1 when it is absent.
                if (authCode == 101320) {
                    mobileTip = bundle.getString("bundle_key_exception_msg", "");
                    if (TextUtils.isEmpty(mobileTip)) {
                        mobileTip = String.format(Utils.getResString(StringRes2.passport_identity_verification_question_content_v2), maskMobile);
                    }
                    from = mobileTip.indexOf(maskMobile);
                } else {
                    mobileTip = String.format(Utils.getString(getContext(), StringRes2.passport_identity_verification_question_content), maskMobile);
                    // The fixed start 3 assumes the masked mobile comes right after a
                    // three-character lead-in in the formatted text.
                    from = 3;
                }

                // The key message display is reported only when a masked mobile was supplied.
                if (!TextUtils.isEmpty(maskMobile)) {
                    LoginBiReporter.reportUserKeyMsgShow(loginType, LoginBiReporter.getViewTypeName(authCode));
                }
                SpannableString mobileTipSpan = new SpannableString(mobileTip);

                // Styles the masked mobile only when its span ends strictly inside the text: for a
                // 20-character tip with the mobile at index 4 and 11 trimmed characters, 15 < 20
                // passes and indices 4 to 15 are styled, but if the mobile ended the text, 15
                // would equal the length and nothing would be styled.
                if (!TextUtils.isEmpty(mobileTip) && from >= 0 && (from + TextUtils.getTrimmedLength(maskMobile)) < mobileTip.length()) {
                    Context context = getContext();
                    Handler mainHandler = Utils.handler;
                    // 16sp is converted to pixels with the display metrics; with no context the
                    // raw value 16 is used as pixels.
                    float textSize = context != null
                            ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0F, context.getResources().getDisplayMetrics())
                            : 16.0F;
                    // AbsoluteSizeSpan takes pixels here, so the float is cast down, dropping any
                    // fraction.
                    mobileTipSpan.setSpan(new AbsoluteSizeSpan((int) textSize), from, from + TextUtils.getTrimmedLength(maskMobile), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    mobileTipSpan.setSpan(new StyleSpan(Typeface.BOLD), from, from + TextUtils.getTrimmedLength(maskMobile), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                mobileInsertTagView.setText(mobileTipSpan);

                // Reports the login status with the code and action just read from the arguments.
                LoginAnalytics.getInstance().reportLoginStatus(getActivity(), loginType, code, action);
                if (!TextUtils.isEmpty(avatarUrl)) { //头像url
                    // With no avatar URL the loader is not called and the image view keeps its
                    // layout image.
                    PluginManager.getInstance().getImageLoader().loadImage(avatarUrl, new AvatarLoadCallback());
                }
                DialogUtils.hideLoading(getFragmentManager());
            }
        }
    }

    /**
     * Receives the avatar bitmap from the plugin image loader, shows it clipped round with a thin
     * border, and shows a default picture if loading fails.
     */
    public final class AvatarLoadCallback extends BitmapTarget {

        /**
         * The default avatar drawable replaces the image only on failure.
         */
        @Override
        public final void onLoadFailed() {
            IdentifyFragment.this.avatarView.setImageResource(DrawableIds.pic_avatar);
        }

        @Override
        public final void onBitmapLoaded(Bitmap targetBitmap) {
            ImageView imageView = IdentifyFragment.this.avatarView;
            int width = targetBitmap.getWidth();
            Handler mainHandler = Utils.handler;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Shader.TileMode mode = Shader.TileMode.CLAMP;
            paint.setShader(new BitmapShader(targetBitmap, mode, mode));
            // A same-sized ARGB_8888 bitmap is drawn through a shader of the loaded image, so the
            // clipped shape keeps the original pixels with transparent corners.
            Bitmap roundBitmap = Bitmap.createBitmap(targetBitmap.getWidth(), targetBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (roundBitmap != null) {
                // Clip the avatar to a rounded shape and draw a thin circular border around it
                Canvas canvas = new Canvas(roundBitmap);
                RectF rect = new RectF(0, 0, targetBitmap.getWidth(), targetBitmap.getHeight());
                // The corner radius is the full width, far more than half the side, so on a square
                // bitmap the rounded rectangle draws as a full circle.
                float radius = width;
                canvas.drawRoundRect(rect, radius, radius, paint);
                Paint borderPaint = new Paint();
                borderPaint.setAntiAlias(true);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(2.0F);
                borderPaint.setColor(ColorUtils.parseColor("", -16777216));
                // Centre and radius are both half the longer side: a 100 by 100 bitmap gets a
                // circle at (50, 50) with radius 50, and the 2-pixel stroke is centred on the
                // edge, so half of it falls outside the bitmap.
                float center = Math.max(targetBitmap.getWidth(), targetBitmap.getHeight()) / 2.0F;
                canvas.drawCircle(center, center, center, borderPaint);
            }
            imageView.setImageBitmap(roundBitmap);
        }

        /**
         * Asks for 76dp converted to pixels, passed as both the width and the height.
         */
        @Override
        public final void onSizeRequest(SizeReadyCallback callback) {
            callback.b(Utils.dp2px(IdentifyFragment.this.getContext(), 76.0F),
                    Utils.dp2px(IdentifyFragment.this.getContext(), 76.0F));
        }
    }

    /**
     * Success callback for submitIdentifyForm; only the fragment path is handled, and it passes
     * the user on to onLoginSuccess.
     */
    public final class LoginSuccessCallback extends BaseSuccessCallback {

        public LoginSuccessCallback(Fragment fragment) {
            super(fragment);
        }

        /**
         * The result object is cast to User, so this callback must only be attached to services
         * whose success value is a User.
         */
        @Override
        public final void handleFragmentSuccess(Object user, Fragment fragment) {
            onLoginSuccess((User) user, fragment);
        }

        @Override
        public final void handleActivitySuccess(Object user, FragmentActivity activity) {
            User loginUser = (User) user;
        }

        /**
         * Reports the outcome, then passes the user to successListener when one is set, or to
         * LoginUtils.handleLoginSuccess otherwise, and finally closes either the activity or this
         * fragment.
         */
        public final void onLoginSuccess(final User user, Fragment fragment) {
            LoginBiReporter.reportAction(IdentifyFragment.this.loginType, "", IdentifyFragment.this.code);
            // The property type report is sent only when a PropertyMessage confirm set
            // propertyType before this submission.
            if (-999 != IdentifyFragment.this.propertyType) {
                LoginAnalytics analytics = LoginAnalytics.getInstance();
                FragmentActivity activity = IdentifyFragment.this.getActivity();
                Map<String, Object> params = analytics.getBaseParams(IdentifyFragment.this.loginType);
                HashMap<String, Object> paramsMap = (HashMap<String, Object>) params;
                paramsMap.put("account_property_type", IdentifyFragment.this.propertyType);
                paramsMap.put("scene_type", analytics.sceneType);
                StatisticsReporter.reportView(activity, "", "c_edycunb", params);
            }
            // dialogEnabled and actionReportEnabled are flags inherited from BaseSuccessCallback;
            // each one gates one report with the value 1.
            if (dialogEnabled) {
                LoginAnalytics.getInstance().reportLoginStatus(IdentifyFragment.this.getActivity(),
                        IdentifyFragment.this.loginType, 1, IdentifyFragment.this.action);
            }
            if (actionReportEnabled) {
                LoginAnalytics.getInstance().reportActionResult(IdentifyFragment.this.getActivity(),
                        IdentifyFragment.this.loginType, IdentifyFragment.this.action, 1);
            }
            // actionReportEnabled is cleared on the outer listener before the user is passed to
            // it, in both branches below.
            ResultCallback listener = IdentifyFragment.this.successListener;
            if (listener instanceof BaseSuccessCallback) {
                ((BaseSuccessCallback) listener).actionReportEnabled = false;
            }
            // In a PlainMarker activity the whole login activity is finished after delivery, and
            // handleLoginSuccess gets true as its last argument.
            if (IdentifyFragment.this.getActivity() instanceof PlainMarker) {
                if (IdentifyFragment.this.successListener != null) {
                    IdentifyFragment.this.successListener.onSuccess(user);
                } else {
                    LoginUtils.handleLoginSuccess(user, IdentifyFragment.this.getActivity(), 200,
                            RecommendUserManager.getInstance().getCreateUserApiType(IdentifyFragment.this.loginType), true);
                }
                LoginUtils.finishLoginActivity(IdentifyFragment.this.getActivity());
            } else if (IdentifyFragment.this.getActivity() != null) {
                ResultCallback currentListener = IdentifyFragment.this.successListener;
                if (currentListener instanceof BaseSuccessCallback) {
                    ((BaseSuccessCallback) currentListener).statusReportEnabled = false;
                }
                if (currentListener != null) {
                    currentListener.onSuccess(user);
                } else {
                    LoginUtils.handleLoginSuccess(user, IdentifyFragment.this.getActivity(), 200,
                            RecommendUserManager.getInstance().getCreateUserApiType(IdentifyFragment.this.loginType), false);
                }
                // removeFragment skips PlainMarker and BindPhoneActivity hosts, so in a
                // BindPhoneActivity the fragment stays after success.
                removeFragment(IdentifyFragment.this);
            }
        }
    }

}
