/*
 * Shows a full-screen dialog that asks the user whether an existing account tied to a phone number
 * is theirs, in one of two layouts picked from an integer code in the fragment arguments. onCreate
 * reads the code and sets the layout mode and analytics scene type. onCreateView styles the
 * toolbar, and onViewCreated copies argument values into public fields and fills the views. Button
 * taps go through clickListener to a verification request built from those fields, a sign-up
 * confirmation dialog or a ticket request, all hosted by this fragment. On verification success
 * LoginSuccessCallback hands the user to a listener or the login router, then closes the flow.
 */
package com.meituan.passport;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.yoda.fragment.face.FaceOnClickListener;
import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.clickaction.ClickActionListener;
import com.meituan.passport.clickaction.ValueHolder;
import com.meituan.passport.converter.SuccessListener;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.dialogs.ProgressDialogFragment;
import com.meituan.passport.exception.babel.BabelLogger;
import com.meituan.passport.plugins.BitmapTarget;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.pojo.IdentityMessage.AbstractDialogMsg;
import com.meituan.passport.pojo.IdentityMessage.PropertyMessage;
import com.meituan.passport.pojo.IdentityMessage.PropertyReason;
import com.meituan.passport.pojo.IdentityMessage.SignUpMessage;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.IdentityRequest;
import com.meituan.passport.pojo.request.TicketRequest;
import com.meituan.passport.service.RequestService;
import com.meituan.passport.service.RequestTask;
import com.meituan.passport.service.ServiceType;
import com.meituan.passport.successcallback.SuccessCallback;
import com.meituan.passport.utils.AnalyticsUtils;
import com.meituan.passport.utils.LoginRouter;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.SimCardUtils;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportButton;
import com.sankuai.common.utils.ColorUtils;
import com.squareup.picasso.SizeReadyCallback;

import java.util.HashMap;
import java.util.Map;

import rx.subjects.PublishSubject;

/**
 * The public fields are filled in onViewCreated, and the static helpers below read them from the
 * instance they are given, so those helpers should only run after the view has been created.
 */
public class IdentityVerificationFragment extends DialogFragment {

    /**
     * Used as the stroke inset when rendering the avatar, so the clipped image covers the whole
     * bitmap.
     */
    public static final int ZERO = 0;

    public final PublishSubject<User> resultSubject = PublishSubject.create();
    /**
     * True only when onCreate finds arguments whose code is 101285. It selects the layout in
     * onCreateView and the branch taken in onViewCreated and onResume.
     */
    public boolean isRegisterUi;
    /**
     * Raw code from the arguments, 0 when they are absent. The value 101320 swaps which button
     * submits and which prompts sign-up.
     */
    public int bundleCode;

    public String mobile;
    public String loginType;
    public String userTicket;
    public String countryCode;
    public String accessToken;
    public String extraToken;
    public String operator;
    public String appId;
    public String action;
    public String maskMobile;
    /**
     * Read from the same key as bundleCode but in onViewCreated, with a default of 101159, and
     * used only for logging and tracking.
     */
    public int code;
    public String avatarUrl;
    /**
     * Not set in this class. When it is non-null, LoginSuccessCallback passes the user to it
     * instead of calling the login router.
     */
    public SuccessListener successListener;
    /**
     * -999 means no property type is pending. A PropertyMessage confirmation stores its type here
     * before submitting, and LoginSuccessCallback reports it.
     */
    public int pendingPropertyType = -999;

    public ImageView avatarView;
    public TextView verifyNameView;
    public TextView realNameView;
    public TextView mobileInsertTagView;
    public TextView registerTimeTagView;
    public TextView registerTimeView;

    /**
     * Lets PassportButton instances forward clicks to clickListener. The field is read at click
     * time, so its later declaration does not matter.
     */
    public ClickActionListener clickAction = new ClickActionListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            final int viewId = v.getId();
            // With code 101320, onViewCreated labels the first button "not me" and the second "is
            // me", so the handlers swap: the first button prompts sign-up and the second submits.
            // Otherwise the first submits and the second prompts.
            if (viewId == IdRes.identify_first_button) {
                if (bundleCode == 101320) {
                    showSignUpPrompt(IdentityVerificationFragment.this);
                } else {
                    submitIdentityVerification(IdentityVerificationFragment.this);
                }

            } else if (viewId == IdRes.identify_second_button) {
                if (bundleCode == 101320) {
                    submitIdentityVerification(IdentityVerificationFragment.this);
                } else {
                    showSignUpPrompt(IdentityVerificationFragment.this);
                }

            } else if (viewId == IdRes.register_ui_btn) {
                sendTicketRequest(IdentityVerificationFragment.this, userTicket);
                AnalyticsUtils.sendClickEvent(getActivity(), "", "c_edycunb", LoginAnalytics.getInstance().buildTrackingMap(loginType));
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, bundleCode stays 0, isRegisterUi stays false and the normal layout is
        // used.
        Bundle bundle = getArguments();
        if (null != bundle) {
            bundleCode = bundle.getInt("bundle_key_code", 0);
            if (bundleCode == 101285) {
                isRegisterUi = true;
            } else if (bundleCode == 101320) {
                // The scene type set here ends up in later tracking maps and the onResume page
                // event, and onDestroy resets it to null.
                LoginAnalytics.getInstance().setSceneType("确认二次放号但有混用风险");
            } else if (bundleCode == 101159) {
                LoginAnalytics.getInstance().setSceneType("");
            }
        }

        // Must be called in onCreate, before the dialog is created, for the style to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, StyleRes.PassportBase);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (isRegisterUi) {
            view = inflater.inflate(LayoutRes.passport_fragment_identify_verify_register_ui, container, false);
        } else {
            view = inflater.inflate(LayoutRes.passport_fragment_identify_verify_new, container, false);
        }

        Toolbar toolbar = (Toolbar) view.findViewById(IdRes.yoda_fragment_toolbar);

        // Clears the built-in title; in the normal layout the text is set on a separate title view
        // below.
        toolbar.setTitle("");
        FragmentActivity activity = getActivity();
        SimCardUtils.ToolbarStyle toolbarStyle;
        // Any Throwable while reading theme attributes falls back to a default ToolbarStyle, so
        // the height, icon and title values used below are always present.
        try {
            toolbarStyle = new SimCardUtils.ToolbarStyle(activity);
            SimCardUtils.initTheme(activity);
            Drawable icon;
            TypedArray iconArray = null;
            // The finally block recycles the TypedArray even if reading the drawable throws.
            try {
                iconArray = activity.getTheme().obtainStyledAttributes(new int[]{AttrRes.homeAsUpIndicator});
                icon = iconArray.getDrawable(0);
            } finally {
                if (iconArray != null) {
                    iconArray.recycle();
                }
            }
            // A null theme icon keeps whatever icon the ToolbarStyle was built with.
            if (icon != null) {
                toolbarStyle.icon = icon;
            }
            int height;
            TypedArray sizeArray = null;
            try {
                sizeArray = activity.getTheme().obtainStyledAttributes(new int[]{AttrRes.actionBarSize});
                // The attribute defaults to 0 pixels when the theme does not define it.
                height = sizeArray.getDimensionPixelSize(0, 0);
            } finally {
                if (sizeArray != null) {
                    sizeArray.recycle();
                }
            }
            toolbarStyle.height = height;
            toolbarStyle.titleColor = SimCardUtils.getTitleColor(activity);
            toolbarStyle.titleSize = SimCardUtils.getTitleSize(activity);
        } catch (Throwable e) {
            // 读取主题属性失败时使用默认样式
            toolbarStyle = new SimCardUtils.ToolbarStyle(activity);
        }
        toolbar.setBackground(getResources().getDrawable(android.R.color.white));
        // The toolbar's height follows the theme's action bar size, or the default style's height
        // after a failure.
        toolbar.getLayoutParams().height = toolbarStyle.height;

        // Only the normal layout gets the themed title color, size and text; the register layout
        // keeps its own title view as inflated.
        if (!isRegisterUi) {
            TextView titleView = (TextView) toolbar.findViewById(IdRes.yoda_fragment_toolbar_title);
            titleView.setTextColor(toolbarStyle.titleColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarStyle.titleSize);
            titleView.setText(StringRes.passport_identity_verification_to_check_account_msg);
        }

        ImageButton closeButton = (ImageButton) toolbar.findViewById(IdRes.yoda_fragment_toolbar_icon);
        // Makes the close button a square whose side equals the toolbar height.
        closeButton.getLayoutParams().height = toolbarStyle.height;
        closeButton.getLayoutParams().width = toolbarStyle.height;
        closeButton.setImageDrawable(toolbarStyle.icon);
        closeButton.setOnClickListener(new FaceOnClickListener(this, 1));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 置空绑定的标签
        LoginAnalytics.getInstance().setSceneType(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The register layout sends a show event. The normal layout sends a page event with
        // page_version 1 and the scene type chosen in onCreate.
        if (isRegisterUi) {
            LoginAnalytics passportTracker = LoginAnalytics.getInstance();
            AnalyticsUtils.sendShowEvent(getActivity(), "", "c_edycunb", passportTracker.buildTrackingMap(loginType));
        } else {
            HashMap<String, Object> pvparams = new HashMap<>();
            HashMap<String, Object> customparams = new HashMap<>();
            customparams.put("page_version", 1);
            customparams.put("scene_type", LoginAnalytics.getInstance().sceneType);
            pvparams.put("custom", customparams);
            AnalyticsUtils.sendPageEvent(this, "", pvparams);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isRegisterUi) {
            TextView tipsView = (TextView) view.findViewById(IdRes.register_ui_tips);
            PassportButton registerButton = (PassportButton) view.findViewById(IdRes.register_ui_btn);
            // isRegisterUi is only true when onCreate found arguments, so the bundle is non-null
            // here.
            Bundle bundle = getArguments();
            // This branch reads only the login type, code, ticket and message. The other request
            // fields stay null because this layout has no verification button.
            loginType = bundle.getString("bundle_key_login_type", "account");
            code = bundle.getInt("bundle_key_code", 101159);

            userTicket = bundle.getString("bundle_key_user_ticket", "");
            String message = bundle.getString("secondaryRegisterMessage", "");
            tipsView.setText(message);
            registerButton.setClickAction(clickAction);
            // Removes any progress dialog once this content is ready.
            ProgressDialogFragment.removeFragmentIfShowing(getFragmentManager());
        } else {
            Bundle bundle = getArguments();
            // Without arguments the method returns before any button gets a listener, so taps do
            // nothing.
            if (bundle == null) {
                return;
            }
            avatarView = (ImageView) view.findViewById(IdRes.identify_verify_image);
            verifyNameView = (TextView) view.findViewById(IdRes.identify_verify_name);
            realNameView = (TextView) view.findViewById(IdRes.identify_real_name);
            Button firstButton = (Button) view.findViewById(IdRes.identify_first_button);
            Button secondButton = (Button) view.findViewById(IdRes.identify_second_button);
            registerTimeView = (TextView) view.findViewById(IdRes.identify_verify_register_time);
            registerTimeTagView = (TextView) view.findViewById(IdRes.identify_verify_register_time_tag);
            mobileInsertTagView = (TextView) view.findViewById(IdRes.mobile_insert_tag);
            // For code 101320 the buttons are relabelled to match the swapped handling in
            // clickListener. INVISIBLE hides the subtitle but keeps its space in the layout.
            if (bundleCode == 101320) {
                firstButton.setText(StringRes.passport_identity_verification_not_me);
                secondButton.setText(StringRes.passport_identity_verification_is_me);
                TextView subTitle = (TextView) view.findViewById(IdRes.passport_mobile_resale_subtitle);
                subTitle.setVisibility(View.INVISIBLE);
            }
            firstButton.setOnClickListener(clickListener);
            secondButton.setOnClickListener(clickListener);

            // Defaults when keys are missing: country code "86", login type "account", code
            // 101159, action "-999", and empty strings for the rest.
            mobile = bundle.getString("mobile", "");
            userTicket = bundle.getString("bundle_key_user_ticket", "");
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
            // The plain listener is set in every case. Both buttons must be PassportButton for the
            // click action to be set as well.
            if (firstButton instanceof PassportButton && secondButton instanceof PassportButton) {
                ((PassportButton) firstButton).setClickAction(clickAction);
                ((PassportButton) secondButton).setClickAction(clickAction);
            }

            boolean isSystemUsername = bundle.getBoolean("bundle_key_is_system_username", false);
            String nickname = bundle.getString("bundle_key_username", "");
            String realname = bundle.getString("bundle_key_real_name", "");
            String registerTime = bundle.getString("bundle_key_reg_time", "");

            // The nickname row shows only when the name is not system-generated and is non-empty.
            // The bold span starts at fixed offset 3 of label plus name and runs to the end.
            if (!isSystemUsername && !TextUtils.isEmpty(nickname)) {
                verifyNameView.setVisibility(View.VISIBLE);
                String nicknameText = getActivity().getString(StringRes.passport_identity_verification_nickname) + nickname;
                SpannableString spannableString = new SpannableString(nicknameText);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 3, nicknameText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                verifyNameView.setText(spannableString);
            } else {
                verifyNameView.setVisibility(View.GONE);
            }

            // The real-name row follows the same pattern, with the bold span starting at fixed
            // offset 5.
            if (!TextUtils.isEmpty(realname)) {
                realNameView.setVisibility(View.VISIBLE);

                String realText = getActivity().getString(StringRes.passport_identity_verification_realname) + realname;
                SpannableString spannableString = new SpannableString(realText);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 5, realText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                realNameView.setText(spannableString);
            } else {
                realNameView.setVisibility(View.GONE);
            }

            // The registration time label and its value are shown or hidden together.
            if (!TextUtils.isEmpty(registerTime)) {
                registerTimeTagView.setVisibility(View.VISIBLE);
                registerTimeView.setVisibility(View.VISIBLE);
                registerTimeView.setText(registerTime);
            } else {
                registerTimeTagView.setVisibility(View.GONE);
                registerTimeView.setVisibility(View.GONE);
            }

            String contentText;
            // Offset where the masked mobile starts in the question text; the default template
            // assumes 3.
            int startNumber = 3;
            // For code 101320 a message from the arguments is used before the template, and the
            // span start is found with indexOf. This gives -1 when the message lacks the masked
            // mobile, and the guard below then skips styling.
            if (bundleCode == 101320) {
                String exceptionMessage = bundle.getString("bundle_key_exception_msg", "");
                if (TextUtils.isEmpty(exceptionMessage)) {
                    exceptionMessage = String.format(Utils.getStringRes(StringRes.passport_identity_verification_question_content_v2), maskMobile);
                }
                contentText = exceptionMessage;
                startNumber = contentText.indexOf(maskMobile);
            } else {
                contentText = String.format(Utils.getString(getContext(), StringRes.passport_identity_verification_question_content), maskMobile);
            }
            // The error event is logged only when a masked mobile was supplied.
            if (!TextUtils.isEmpty(maskMobile)) {
                BabelLogger.logErrorEvent(loginType, com.meituan.passport.exception.babel.LoginBiReporter.getViewTypeName(bundleCode));
            }
            SpannableString questionSpannableText = new SpannableString(contentText);
            // Styling needs non-empty text, a start at 0 or more, and an end strictly before the
            // text length. Example: "Is 138****0000 yours?" with an 11-character mask gives start
            // 3 and end 14, which is less than 21, so characters 3 to 13 are styled.
            if (!TextUtils.isEmpty(contentText) && startNumber >= 0 && startNumber + TextUtils.getTrimmedLength(maskMobile) < contentText.length()) {
                // If there is no context, 16 is used as raw pixels; otherwise 16sp is converted
                // using the display metrics.
                float m16SpTextSize = 16;
                if (getContext() != null) {
                    m16SpTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getContext().getResources().getDisplayMetrics());
                }
                // The size and bold spans cover the same range, using the trimmed length of the
                // mask.
                questionSpannableText
                        .setSpan(new AbsoluteSizeSpan((int) m16SpTextSize), startNumber, startNumber + TextUtils.getTrimmedLength(maskMobile), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                questionSpannableText.setSpan(new StyleSpan(Typeface.BOLD), startNumber, startNumber + TextUtils.getTrimmedLength(maskMobile), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            mobileInsertTagView.setText(questionSpannableText);

            // Reports the verify result with the code and action read from the arguments.
            LoginAnalytics.getInstance().trackVerifyResult(getActivity(), loginType, code, action);

            // The avatar is loaded only for a non-empty URL. The callback writes into avatarView,
            // which is assigned above.
            if (!TextUtils.isEmpty(avatarUrl)) {
                PluginRegistry.getInstance()
                        .getImageDownloadHook()
                        .loadImage(avatarUrl, new AvatarLoadCallback());
            }

            ProgressDialogFragment.removeFragmentIfShowing(getFragmentManager());
        }

    }

    /**
     * An inner class, so it draws into the enclosing fragment's avatarView. onPrepareLoad shows a
     * placeholder, and onBitmapLoaded replaces it with a round-clipped copy.
     */
    public final class AvatarLoadCallback extends BitmapTarget {
        @Override
        public void onPrepareLoad() {
            avatarView.setImageResource(DrawableRes.pic_avatar);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            // The corner radius is the full width, which is larger than half of either side, so
            // the rounded rectangle is drawn as the oval inscribed in the bitmap.
            int borderRadius = bitmap.getWidth();
            int strokeWidth = ZERO;
            Paint paintBG = new Paint();
            paintBG.setAntiAlias(true);
            // CLAMP tiling with a same-size target maps the source one-to-one onto the new bitmap.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paintBG.setShader(shader);
            Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            if (null != bitmapResult) {
                Canvas canvas = new Canvas(bitmapResult);
                // Because the stroke inset is ZERO, the rectangle spans the whole bitmap.
                RectF rect = new RectF(strokeWidth, strokeWidth, bitmap.getWidth() - strokeWidth, bitmap.getHeight() - strokeWidth);
                canvas.drawRoundRect(rect, borderRadius, borderRadius, paintBG);
                Paint paintBorder = new Paint();
                paintBorder.setAntiAlias(true);
                paintBorder.setStyle(Paint.Style.STROKE);
                paintBorder.setStrokeWidth(2.0f);
                paintBorder.setColor(ColorUtils.parseColor("", Color.BLACK));
                // The border circle is centred at (r, r), where r is half the larger side. A
                // 152-by-152 bitmap gives centre (76, 76) and radius 76, so half of the 2-pixel
                // stroke falls outside the image.
                float radius = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f;
                canvas.drawCircle(radius, radius, radius, paintBorder);
            }
            avatarView.setImageBitmap(bitmapResult);
        }

        @Override
        public void getSize(SizeReadyCallback cb) {
            // Both dimensions are 76dp converted to pixels for the current context.
            cb.b(Utils.dpToPx(getContext(), 76.0f), Utils.dpToPx(getContext(), 76.0f));
        }
    }

    // 不是我的：弹出注册新账号的确认弹窗
    public static void showSignUpPrompt(IdentityVerificationFragment dialogFragment) {
        // Builds the sign-up text from a template with the masked mobile and shows it with type
        // -999, so pendingPropertyType is left unchanged. Confirming the dialog sends the ticket
        // request.
        BabelLogger.logEvent(dialogFragment.loginType, "不是我的按钮", dialogFragment.code);
        LoginAnalytics.getInstance().trackEvent("", dialogFragment.loginType);
        String assignDefaultMessage = String
                .format(Utils.getString(dialogFragment.getContext(), StringRes.passport_identity_verification_sign_up_content), dialogFragment.maskMobile);
        SignUpMessage signUpMessage = new SignUpMessage(assignDefaultMessage);
        dialogFragment.showConfirmDialog(signUpMessage, -999);
    }

    // 验证身份是我的正常提交
    public static void submitIdentityVerification(IdentityVerificationFragment dialogFragment) {
        // Copies the fragment's fields into ValueHolders for the request, so onViewCreated must
        // already have filled them. With code 101320, this is reached from the second button.
        BabelLogger.logEvent(dialogFragment.loginType, "", dialogFragment.code);
        RequestService service = ServiceLocator.getInstance().createService(ServiceType.TYPE_IDENTIFY_VERIFICATION_SERVICE);
        IdentityRequest request = new IdentityRequest();
        request.userTicket = new ValueHolder<>(dialogFragment.userTicket);
        request.mobile = new ValueHolder<>(dialogFragment.mobile);
        request.countryCode = new ValueHolder<>(dialogFragment.countryCode);
        request.loginType = new ValueHolder<>(dialogFragment.loginType);
        request.accessToken = new ValueHolder<>(dialogFragment.accessToken);
        request.extraToken = new ValueHolder<>(dialogFragment.extraToken);
        request.operator = new ValueHolder<>(dialogFragment.operator);
        request.appId = new ValueHolder<>(dialogFragment.appId);
        request.action = new ValueHolder<>(dialogFragment.action);
        service.setRequest(request);
        RequestTask requestTask = (RequestTask) service;
        requestTask.setFragment(dialogFragment);
        // This method is static and LoginSuccessCallback is a non-static inner class, so it must
        // be created through the fragment instance.
        requestTask.successCallback = dialogFragment.new LoginSuccessCallback(dialogFragment);
        requestTask.errorCallback = new SubmitErrorCallback(dialogFragment);
        requestTask.execute();
        // This tracking call runs right after execute is invoked, whatever the request's outcome.
        LoginAnalytics.getInstance().trackEvent("", dialogFragment.loginType);
    }

    // 带有UserTicket的注册请求
    public static void sendTicketRequest(IdentityVerificationFragment context, String ticket) {
        // Uses a different service type from verification and sends only the user ticket.
        RequestService service = ServiceLocator.getInstance().createService(ServiceType.TYPE_IDENTIFY_VERIFICATION);
        TicketRequest request = new TicketRequest<>(new ValueHolder<>(ticket));
        service.setRequest(request);
        RequestTask requestTask = (RequestTask) service;
        requestTask.setFragment(context);
        requestTask.successCallback = new TicketSuccessCallback(context);
        requestTask.errorCallback = new TicketErrorCallback(context);
        requestTask.execute();
    }

    /**
     * Returns true only when the activity is a LoginActivity and a visible fragment is registered
     * under the tag "identify". A fragment added under another tag is not found.
     */
    public static boolean isIdentifyFragmentVisible(Activity activity) {
        boolean visible = false;
        if (activity instanceof LoginActivity) {
            IdentityVerificationFragment identityVerificationFragment = (IdentityVerificationFragment) ((LoginActivity) activity).getSupportFragmentManager().findFragmentByTag("identify");
            if (identityVerificationFragment != null && identityVerificationFragment.isVisible()) {
                visible = true;
            }
        }
        return visible;
    }

    public static void removeFragment(IdentityVerificationFragment context) {
        // Nothing happens when the activity is null, a LoginBaseActivity or a BindPhoneActivity.
        // In the LoginBaseActivity case, LoginSuccessCallback finishes the activity instead.
        if (null != context.getActivity() && !(context.getActivity() instanceof LoginBaseActivity)
                && !(context.getActivity() instanceof BindPhoneActivity)) {
            context.getActivity().getSupportFragmentManager().beginTransaction().l(context).h();
        }
    }

    /**
     * Does nothing for a null message. Button text, title, body and tag are chosen by the
     * message's concrete type, and any other subtype leaves them as empty strings. type is used
     * only for PropertyMessage tracking and for pendingPropertyType.
     */
    public final void showConfirmDialog(final AbstractDialogMsg message, final int type) {
        if (message == null) {
            return;
        }
        String positiveText = "";
        String title = "";
        String assignDefaultMessage = "";
        String fragmentTag = "";
        if (message instanceof PropertyMessage) {
            positiveText = Utils.getString(getActivity(), StringRes.passport_identity_verification_property_message_confirm_btn);
            title = Utils.getString(getActivity(), StringRes.passport_identity_verification_property_message_title);
            assignDefaultMessage = ((PropertyMessage) message).propertyMessage;
            fragmentTag = "passportPropertyReasonDialog";
        } else if (message instanceof PropertyReason) {
            positiveText = Utils.getString(getActivity(), StringRes.passport_identity_verification_property_reason_known);
            title = Utils.getString(getActivity(), StringRes.passport_identity_verification_property_reason_title);
            assignDefaultMessage = ((PropertyReason) message).propertyReason;
            fragmentTag = "passportPropertyMessageDialog";
        } else if (message instanceof SignUpMessage) {
            positiveText = Utils.getString(getActivity(), StringRes.passport_identity_verification_sign_up_confirm_btn);
            title = Utils.getString(getActivity(), StringRes.passport_identity_verification_sign_up_title);
            assignDefaultMessage = ((SignUpMessage) message).signUpMessage;
            fragmentTag = "passportSignUpMessageDialog";
        }

        // All message types share one layout and style 3; only the text and the listener behavior
        // differ.
        int layoutId = LayoutRes.passport_fragment_privacy_agreement_dialog;
        final ConfirmDialog.Builder confirmDialog = ConfirmDialog.Builder.newBuilder();
        confirmDialog.layoutId = layoutId;
        confirmDialog.style = 3;
        confirmDialog.message = assignDefaultMessage;
        confirmDialog.positiveText = positiveText;
        confirmDialog.title = title;
        confirmDialog.positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message instanceof PropertyMessage) {
                    LoginAnalytics tracker = LoginAnalytics.getInstance();
                    Map<String, Object> trackingMap = tracker.buildTrackingMap(loginType);
                    trackingMap.put("account_property_type", type);
                    HashMap<String, Object> tagMap = new HashMap<>();
                    trackingMap.put("", "");
                    trackingMap.put("scene_type", tracker.sceneType);
                    tagMap.put("c_edycunb", trackingMap);
                    // Updates the statistics tag group with this map before the click event is
                    // sent.
                    Statistics.getChannel().updateTag("group", tagMap);
                    AnalyticsUtils.sendClickEvent(getActivity(), "", "c_edycunb", trackingMap);
                    // Stored before submitting so LoginSuccessCallback can add
                    // account_property_type to its show event.
                    pendingPropertyType = type;
                    submitIdentityVerification(IdentityVerificationFragment.this);
                } else if (message instanceof PropertyReason) {
                    LoginAnalytics tracker = LoginAnalytics.getInstance();
                    Map<String, Object> trackingMap = tracker.buildTrackingMap(loginType);
                    trackingMap.put("scene_type", tracker.sceneType);
                    AnalyticsUtils.sendClickEvent(getActivity(), "", "c_edycunb", trackingMap);
                } else if (message instanceof SignUpMessage) {
                    // The sign-up confirmation sends the ticket request first and tracks
                    // afterwards.
                    sendTicketRequest(IdentityVerificationFragment.this, userTicket);
                    LoginAnalytics tracker = LoginAnalytics.getInstance();
                    Map<String, Object> trackingMap = tracker.buildTrackingMap(loginType);
                    trackingMap.put("scene_type", tracker.sceneType);
                    AnalyticsUtils.sendClickEvent(getActivity(), "", "", trackingMap);
                    BabelLogger.logEvent(loginType, "去注册新账号按钮", code);
                }
            }
        };
        confirmDialog.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling sends only tracking events; no request is made for any message type.
                if (message instanceof PropertyMessage) {
                    LoginAnalytics tracker = LoginAnalytics.getInstance();
                    Map<String, Object> trackingMap = tracker.buildTrackingMap(loginType);
                    trackingMap.put("account_property_type", type);
                    trackingMap.put("scene_type", tracker.sceneType);
                    AnalyticsUtils.sendClickEvent(getActivity(), "", "c_edycunb", trackingMap);
                } else if (message instanceof PropertyReason) {
                    LoginAnalytics tracker = LoginAnalytics.getInstance();
                    Map<String, Object> trackingMap = tracker.buildTrackingMap(loginType);
                    trackingMap.put("scene_type", tracker.sceneType);
                    AnalyticsUtils.sendClickEvent(getActivity(), "", "c_edycunb", trackingMap);
                } else if (message instanceof SignUpMessage) {
                    LoginAnalytics tracker = LoginAnalytics.getInstance();
                    Map<String, Object> trackingMap = tracker.buildTrackingMap(loginType);
                    trackingMap.put("scene_type", tracker.sceneType);
                    AnalyticsUtils.sendClickEvent(getActivity(), "", "", trackingMap);
                    BabelLogger.logEvent(loginType, "", code);
                }
            }
        };
        confirmDialog.dismissListener = new ConfirmDialog.DismissListener() {
        };

        // Shown on the activity's fragment manager, so getActivity must be non-null at this point.
        confirmDialog.build()
                .show(getActivity().getSupportFragmentManager(), fragmentTag);
    }

    /**
     * An inner class, so it reads this fragment's loginType, code, action, pendingPropertyType and
     * successListener when the request succeeds.
     */
    public final class LoginSuccessCallback extends SuccessCallback<User> {
        public LoginSuccessCallback(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void handleSuccess(User user, Fragment fragment) {
            BabelLogger.logEvent(loginType, "", code);
            // 点击的按钮时候带的 属性类型
            if (-999 != pendingPropertyType) {
                LoginAnalytics tracker = LoginAnalytics.getInstance();
                Map<String, Object> trackingMap = tracker.buildTrackingMap(loginType);
                trackingMap.put("account_property_type", pendingPropertyType);
                trackingMap.put("scene_type", tracker.sceneType);
                AnalyticsUtils.sendShowEvent(IdentityVerificationFragment.this.getActivity(), "", "c_edycunb", trackingMap);
            }
            // trackLogin and trackExtra come from SuccessCallback; each one reports the result
            // with the value 1.
            if (trackLogin) {
                LoginAnalytics.getInstance().trackVerifyResult(IdentityVerificationFragment.this.getActivity(), loginType, 1, action);
            }
            if (trackExtra) {
                LoginAnalytics.getInstance().trackVerifyResultExtra(IdentityVerificationFragment.this.getActivity(), loginType, action, 1);
            }
            // Clears the listener's trackExtra flag before the listener is invoked below.
            if (successListener instanceof SuccessCallback) {
                ((SuccessCallback) successListener).trackExtra = false;
            }
            // Inside a LoginBaseActivity the user goes to the listener, or to the router with true
            // as the last argument, and then the activity is finished. Otherwise, if there is an
            // activity, the listener's removeOnSuccess flag is cleared, the user is delivered with
            // false, and the fragment is removed. With no activity, nothing is delivered.
            if (IdentityVerificationFragment.this.getActivity() instanceof LoginBaseActivity) {
                if (successListener != null) {
                    successListener.onSuccess(user);
                } else {
                    LoginRouter.navigateAfterLogin(user, IdentityVerificationFragment.this.getActivity(), 200, RecommendUserManager.getInstance()
                            .getRecommendData(loginType), true);
                }
                LoginRouter.finishLoginActivity(IdentityVerificationFragment.this.getActivity());
            } else if (IdentityVerificationFragment.this.getActivity() != null) {
                if (successListener instanceof SuccessCallback) {
                    ((SuccessCallback) successListener).removeOnSuccess = false;
                }
                if (successListener != null) {
                    successListener.onSuccess(user);
                } else {
                    LoginRouter.navigateAfterLogin(user, IdentityVerificationFragment.this.getActivity(), 200, RecommendUserManager.getInstance()
                            .getRecommendData(loginType), false);
                }
                removeFragment(IdentityVerificationFragment.this);
            }
        }

        @Override
        public void handleSuccessActivity(User responseData, FragmentActivity activity) {

        }
    }

}
