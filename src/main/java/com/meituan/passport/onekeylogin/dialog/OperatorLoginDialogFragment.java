/*
 * Shows a bottom-sheet dialog for one-tap login with the carrier's masked phone number, gated by a
 * privacy-agreement checkbox. onCreate reads the page and source arguments and sets the static
 * PreloginUtils.operatorCode. onViewCreated wires the views, picks the agreement text from the
 * carrier type and builds a OneKeyLoginPresenter, which this fragment serves as LoadingView. Login
 * is triggered only with the box checked; otherwise the agreement text shakes and a hint popup
 * appears. handleLoginFail picks a retry dialog, no dialog or an other-login dialog by error code,
 * and several exits go back through LoginActivity.
 */
package com.meituan.passport.onekeylogin.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.meituan.multiprocess.MultiprocessUtils;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.IdentifyFragment;
import com.meituan.passport.LinkClickMethod;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.login.LoginEventSink;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.clickaction.ClickActionListener;
import com.meituan.passport.dialogs.BottomDialogFragment;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.dialogs.DialogUtils;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.login.LoginStateManager;
import com.meituan.passport.login.fragment.presenter.LoadingView;
import com.meituan.passport.onekeylogin.MultiTaskRunnable;
import com.meituan.passport.onekeylogin.OneKeyLoginPresenter;
import com.meituan.passport.onekeylogin.OperatorLoginCenter;
import com.meituan.passport.onekeylogin.OperatorLoginUtil;
import com.meituan.passport.plugins.BitmapTarget;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.sso.SsoHelper;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.PreloginUtils;
import com.meituan.passport.utils.ScreenMetricsUtils;
import com.meituan.passport.utils.SpannableHelper;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.ToastHelper;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.utils.YodaSafeHornUtils;
import com.meituan.passport.view.PassportButton;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;
import com.squareup.picasso.SizeReadyCallback;

import java.util.HashMap;

import mtscan.android.meituan.com.onekeylogin.R;

public class OperatorLoginDialogFragment extends BottomDialogFragment implements LoadingView {


  /**
   * Captured in onCreate and read by the click handlers; many paths act only when it is a
   * LoginActivity.
   */
  public FragmentActivity activity;
  public ImageView portraitView;                  // 头像
  public View agreementTipsView;                  // 隐私协议提示
  public LinearLayout checkboxAgreementParent;    // 勾选协议父布局
  public TextView privacyAgreementView;           // 隐私协议
  public PassportButton loginButton;              // 一键登录
  public TextView otherLoginView;                 // 其他登录
  public TextView phoneNumberView;                // 手机号
  public String sourceType;
  public String categoryPage;
  /**
   * Carrier type taken from the arguments, used only when no operator hook is installed.
   */
  public String operatorTypeBackup;               // 兜底运营商类型
  /**
   * Stays 0 when carrierType is not 0, 1 or 2, and the agreement text from the layout is then
   * kept.
   */
  public int agreementTextRes;                    // 不同运营商显示的协议内容
  public String carrierType;                      // 运营商类型
  public OneKeyLoginPresenter presenter;
  public OperatorLoginUtil operatorManager;
  public CheckBox agreementCheckBox;              // 隐私协议
  public LinearLayout checkboxArea;               // 隐私协议-checkbox点击区域
  /**
   * Last popup created by showPopupWindow; each call replaces the reference.
   */
  public PopupWindow popupWindow;
  public int defaultPortraitRes;                  // 默认头像
  /**
   * -1 marks the offset as not yet computed; PopupAnimationListener fills it on the first shake
   * and reuses it afterwards.
   */
  public int cachedPopupX = -1;                   // 缓存popupwindow x坐标计算结果

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = getActivity();
    // Arguments are optional. With none, all three strings stay null, and both the operatorCode
    // branch and the view report below are skipped.
    Bundle arguments = getArguments();
    if (arguments != null) {
      categoryPage = arguments.getString("cate_page");
      sourceType = arguments.getString("type");
      operatorTypeBackup = arguments.getString("operatorType");
    }
    PassportLog.logMessage("OperatorLoginDialogFragment.parseArguments", "cid = " + categoryPage, ",type = " + sourceType + ",operatorTypeBackup = " + operatorTypeBackup);

    // operatorCode is static shared state. The three listed page ids give "0", any other non-empty
    // id gives "1", and an empty id leaves the earlier value unchanged.
    if (!TextUtils.isEmpty(categoryPage)) {
      if (TextUtils.equals("c_group_htprgnei", categoryPage)
              || TextUtils.equals("c_group_h8tgwbjm", categoryPage)
              || TextUtils.equals("c_ozo3qpt", categoryPage)) {
        PreloginUtils.operatorCode = "0";

      } else {
        PreloginUtils.operatorCode = "1";
      }

      PassportLog.logMessage("OperatorLoginDialogFragment.parseArguments", "cidType = " + PreloginUtils.operatorCode, "");
    }

    LoginAnalytics analytics = LoginAnalytics.getInstance();
    String cid = categoryPage;
    String type = sourceType;

    if (!TextUtils.isEmpty(cid)) {
      // The model-view event is sent only when a page id is present; the type is passed as it is,
      // even if null.
      StatisticsReporter.reportModelViewWithParams(analytics, "b_group_i2rb5idc_mv", "c_edycunb", MultiprocessUtils.mapOf("cate_page", cid, "type", type));
    }
  }

  @Override
  public final void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);
    // operatorManager must be set before any click handler runs, because each handler asks it for
    // the operator name.
    operatorManager = OperatorLoginUtil.getInstance(AppContextHolder.context);
    defaultPortraitRes = R.drawable.yum_logo;

    // 关闭按钮
    ((ImageView) rootView.findViewById(R.id.operator_login_dialog_close)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Outside a LoginActivity the close button does nothing and the dialog stays open. The
        // close reasons passed to reportDialogClose are 0 here, 1 for a background tap and 2 for
        // the back key.
        if (activity instanceof LoginActivity) {
          LoginAnalytics.getInstance().reportDialogClose(activity, 0);
          LoginBiReporter.reportCloseAndBackDefault("关闭", Utils.getOperatorType(carrierType));
          dismissAndBack();
        }
      }
    });

    // 头像区域
    portraitView = rootView.findViewById(R.id.operator_login_dialog_portrait);

    // 协议check提醒区域
    agreementTipsView = rootView.findViewById(R.id.operator_login_dialog_agreement_tips);

    // 协议勾选父控件
    checkboxAgreementParent = rootView.findViewById(R.id.operator_login_dialog_checkbox_agreement_parent);

    // 协议区域
    privacyAgreementView = rootView.findViewById(R.id.operator_login_dialog_privacy_agreement);

    // 一键登录按钮
    loginButton = rootView.findViewById(R.id.operator_login_dialog_operator_login);
    loginButton.setClickAction(new ClickActionListener() {
      @Override
      public void onClick(View view) {
        // The click is reported before the checkbox is checked, so both outcomes count as button
        // clicks.
        LoginBiReporter.reportLoginBtn(operatorManager.getOperatorName(carrierType), "点击");

        // Login proceeds only with the box checked; a null checkbox takes the unchecked path.
        if (agreementCheckBox != null && agreementCheckBox.isChecked()) {
          // 已勾选
          if (presenter != null) {
            presenter.triggerLogin();
          }
          LoginAnalytics.getInstance().reportLoginClick(activity, true, Utils.getOperatorType(carrierType));
        } else {
          // 未勾选
          View tip = agreementTipsView;
          // The shake runs on the agreement text, while the popup is anchored to the tips view. If
          // either view is missing, nothing animates, but the unchecked click is still reported.
          View button = privacyAgreementView;
          if (tip != null && button != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), com.meituan.passport.R.anim.passport_translate_checkbox_shake);
            // The listener gets the tips view as the popup anchor, not the view that shakes.
            animation.setAnimationListener(new PopupAnimationListener(OperatorLoginDialogFragment.this, tip));
            button.startAnimation(animation);
          }
          LoginAnalytics.getInstance().reportLoginClick(activity, false, Utils.getOperatorType(carrierType));
        }
      }
    });


    // 其他方式登录
    otherLoginView = rootView.findViewById(R.id.operator_login_dialog_other_login);
    otherLoginView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        gotoOtherLogin(OperatorLoginDialogFragment.this);
        LoginBiReporter.reportSwitchLoginTypeBtn(operatorManager.getOperatorName(carrierType), "其他方式登录");
      }
    });


    // 其他方式登录 bottomMargin适配
    RelativeLayout.LayoutParams otherLoginLP = (RelativeLayout.LayoutParams) otherLoginView.getLayoutParams();
    Context context = activity;
    int navigationBarHeight;
    if (context != null) {
      ScreenMetricsUtils.initMetrics(context);

      // 取导航栏高度
      try {
        // The system dimen is looked up by name; a missing id or any thrown error leaves the bar
        // height at 0.
        int identifier = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (identifier > 0) {
          navigationBarHeight = context.getResources().getDimensionPixelSize(identifier);
        } else {
          navigationBarHeight = 0;
        }
      } catch (Throwable e) {
        PassportLog.logMessage("OperatorLoginDialogFragment.onViewCreated", "navigation bar height not read", "");
        navigationBarHeight = 0;
      }
      int realHeight = ScreenMetricsUtils.realDisplayMetrics.heightPixels;
      int displayHeight = ScreenMetricsUtils.displayMetrics.heightPixels;

      // 部分手机通过setting中的force_fsg_nav_bar下发实体虚拟按键
      try {
        // When the force_fsg_nav_bar setting is non-zero, the display height is widened by the bar
        // height, but only while the sum still fits within the real height.
        if (Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0
                && navigationBarHeight >= 0) {
          int heightWithNavigationBar = navigationBarHeight + displayHeight;
          if (heightWithNavigationBar <= realHeight) {
            displayHeight = heightWithNavigationBar;
          }
        }
      } catch (Throwable e) {
        PassportLog.logMessage("OperatorLoginDialogFragment.onViewCreated", "navigation bar height not read", "");
      }

      // 取到了导航高度且屏幕剩余高度足够时，才计入bottomMargin
      int realDisplayHeight = ScreenMetricsUtils.realDisplayMetrics.heightPixels;
      // The bar height counts only if the gap between real and display height can hold it.
      // Example: real 2400, display 2256 and bar 144 give 2400-2256=144 >= 144, so 144 is added to
      // the margin. If the setting above had widened the display to 2400, the gap is 0 < 144 and 0
      // is added.
      navigationBarHeight = (realDisplayHeight - displayHeight >= navigationBarHeight && navigationBarHeight > 0) ? navigationBarHeight : 0;
    } else {
      navigationBarHeight = 0;
    }

    // 兜底间距
    navigationBarHeight = navigationBarHeight < 0 ? 0 : navigationBarHeight;

    // 处理margin
    otherLoginLP.bottomMargin += navigationBarHeight;
    otherLoginView.setLayoutParams(otherLoginLP);

    // 手机号码
    phoneNumberView = rootView.findViewById(R.id.operator_login_dialog_phone_number_content);

    // checkbox
    agreementCheckBox = rootView.findViewById(R.id.operator_login_dialog_checkbox);
    // One listener instance serves the checkbox and one wider tap target;
    // PassportConfig.useCheckboxAreaClick chooses between the checkbox area and the parent layout.
    CheckboxClickListener checkboxLinstener = new CheckboxClickListener();
    agreementCheckBox.setOnClickListener(checkboxLinstener);

    // 协议勾选区域
    checkboxArea = rootView.findViewById(R.id.operator_login_dialog_checkbox_area);
    if (PassportConfig.useCheckboxAreaClick()) {
      checkboxArea.setOnClickListener(checkboxLinstener);
    } else {
      checkboxAgreementParent.setOnClickListener(checkboxLinstener);
    }

    //----------------赋值----------------
    if (PluginManager.getInstance().operatorHook != null) {
      carrierType = PluginManager.getInstance().operatorHook.getOperatorType();
    } else if (!TextUtils.isEmpty(operatorTypeBackup)) { // 兜底运营商方案
      carrierType = operatorTypeBackup;
    }

    // Carrier code 0, 1 or 2 picks both the module-show tag and the agreement string; any other
    // value reports nothing and leaves agreementTextRes at 0.
    if (TextUtils.equals(carrierType, "0")) {
      LoginBiReporter.reportModuleShow("china_tele");
      agreementTextRes = R.string.passport_login_privacy_agreement_agreed_telecom; // 电信
    } else if (TextUtils.equals(carrierType, "1")) {
      LoginBiReporter.reportModuleShow("china_mobile");
      agreementTextRes = R.string.passport_login_privacy_agreement_agreed_chinamobile; // 移动
    } else if (TextUtils.equals(carrierType, "2")) {
      LoginBiReporter.reportModuleShow("china_unicom");
      agreementTextRes = R.string.passport_login_privacy_agreement_agreed_china_unicom; // 联通
    }

    // 隐私协议
    if (agreementTextRes != 0) {
      privacyAgreementView.setText(agreementTextRes);
    }

    // 隐私协议-点击事件
    LinkClickMethod agreementMethod = new LinkClickMethod();
    privacyAgreementView.setMovementMethod(agreementMethod);
    SpannableHelper.applyLinkStyle(privacyAgreementView);

    // The operator name is the tracking label for link clicks, checkbox changes and button
    // exposure. CallbackAdapter gets this string as its target, so its link-click method is the
    // one that handles taps on agreement links.
    String key = operatorManager.getOperatorName(carrierType);

    // 埋点参数
    agreementMethod.listener = new CallbackAdapter(key);

    CompoundButton agreeButton = agreementCheckBox;
    if (agreeButton != null) {
      agreeButton.setOnCheckedChangeListener(new AgreementCheckListener(OperatorLoginDialogFragment.this, key));
    }

    // The presenter gets this fragment for both constructor arguments and is created only here, so
    // presenter is null until onViewCreated runs.
    OneKeyLoginPresenter loginPresenter = new OneKeyLoginPresenter(OperatorLoginDialogFragment.this, OperatorLoginDialogFragment.this);
    presenter = loginPresenter;
    loginPresenter.phoneNumber = OperatorLoginCenter.INSTANCE.getSecurityPhone();
    // An empty security phone falls back to DefaultValueHolder's value, which may itself be null.
    if (TextUtils.isEmpty(loginPresenter.phoneNumber)) {
      loginPresenter.phoneNumber = DefaultValueHolder.INSTANCE.value;
    }
    String phoneNumber = loginPresenter.phoneNumber;
    // The MultiTaskRunnable is posted to the main thread only when the presenter holds a view.
    if (loginPresenter.view != null) {
      loginPresenter.runOnMain(new MultiTaskRunnable(loginPresenter, phoneNumber, 0));
    }

    PassportLog.logMessage("OperatorLoginDialogFragment.onViewCreated", "", "");


    //------------曝光埋点-------------
    String cid = categoryPage;
    String type = sourceType;
    HashMap tags = new HashMap<>();
    // An empty page id or type is sent as -999 in the exposure tags.
    tags.put("pageCid", TextUtils.isEmpty(cid) ? "-999" : cid);
    tags.put("sourceType", TextUtils.isEmpty(type) ? "-999" : type);
    SkyeyeMonitorProvider.reportEvent("biz_passport", "pop_operator_login_dialog", "pop_operator_login_dialog_success", tags);
    // Button exposure is reported only if the button is visible when onViewCreated ends.
    if (loginButton != null && loginButton.getVisibility() == View.VISIBLE) {
      LoginBiReporter.reportLoginBtn(key, "曝光");
    }

    // The key-message report needs phone text that is already set at this point; an empty phone
    // view skips it.
    if (phoneNumberView != null && phoneNumberView.getVisibility() == View.VISIBLE) {
      if (!TextUtils.isEmpty(phoneNumberView.getText())) {
        String operatorName = operatorManager.getOperatorName(carrierType);
        LoginBiReporter.reportUserKeyMsgShow(operatorName, LoginAnalytics.getInstance().getUserKeyMsg(operatorName));
      }
    }
  }

  @Override
  public final void handleLoginFail(String errorMessage, int errorCode) {
    // A message containing operator_login_identify returns at once: no dialog is shown and the
    // sheet keeps its state.
    if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("operator_login_identify")) {
      return;
    }

    // Nothing is shown once the fragment is detached, because getResources and the activity's
    // fragment manager both need an attached fragment.
    if (isAdded() && getActivity() != null) {
      String otherLoginTypesString = getResources().getString(R.string.passport_operator_login_dialog_text);
      boolean isAddedIdentify = false;
      if (activity instanceof LoginActivity) {
        LoginActivity activity = (LoginActivity) this.activity;
        // isAddedIdentify is true only when a visible fragment tagged identify exists. It decides
        // whether the sheet is hidden and what the cancel button does.
        Fragment fragment = (IdentifyFragment) activity.getSupportFragmentManager().findFragmentByTag("identify");
        if (fragment != null && fragment.isVisible()) {
          isAddedIdentify = true;
        }
      }

      // An empty server message falls back to the generic other-login text.
      String desc = TextUtils.isEmpty(errorMessage) ? otherLoginTypesString : errorMessage;
      // Code 101222 offers a choice: retry, which calls triggerLogin again, or switch to other
      // login.
      if (errorCode == 101222) { // 重试
        ConfirmDialog.Builder dialogData = ConfirmDialog.Builder.newBuilder();
        dialogData.message = desc;
        dialogData.positiveText = getResources().getString(R.string.passport_operator_login_dialog_retry);
        dialogData.negativeText = getResources().getString(R.string.passport_operator_login_dialog_other_login);
        dialogData.positiveListener = new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (presenter != null) {
              presenter.triggerLogin();
            }
          }
        };
        dialogData.negativeListener = new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            gotoOtherLogin(OperatorLoginDialogFragment.this);
          }
        };

        dialogData.build().show(getActivity().getSupportFragmentManager(), "OperatorLoginDialogFragment.fail");
        // hide keeps the sheet fragment alive behind the confirm dialog rather than dismissing it;
        // while the identify fragment is visible, the sheet is left as it is.
        if (!isAddedIdentify && getDialog() != null) {
          getDialog().hide();
        }
      } else if (errorCode == 101190
              || errorCode == 101157
      ) {
        // 不弹窗

      } else {
        // Only these three codes show the server text. For example, 101144 with message "x" shows
        // "x", while any other code shows the generic string.
        String message = errorCode == 101144
                || errorCode == 101116
                || errorCode == 101223 ? desc : otherLoginTypesString;
        ConfirmDialog.Builder dialogData = ConfirmDialog.Builder.newBuilder();
        dialogData.message = message;
        dialogData.positiveText = getResources().getString(R.string.passport_operator_login_dialog_other_login);
        dialogData.negativeText = getResources().getString(R.string.passport_operator_login_dialog_cancel);
        dialogData.positiveListener = new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            gotoOtherLogin(OperatorLoginDialogFragment.this);
          }
        };

        // Copied into a final local so the cancel listener uses the identify state from when the
        // dialog was built.
        final boolean identifyShown = isAddedIdentify;
        dialogData.negativeListener = new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            FragmentActivity activity = OperatorLoginDialogFragment.this.activity;
            if (activity instanceof LoginActivity) {
              if (identifyShown) { // 已存在identify弹窗时，取消按钮什么都不做

              } else {
                ((LoginActivity) activity).onBackPressed();
              }
            }
          }
        };

        dialogData.build().show(getActivity().getSupportFragmentManager(), "OperatorLoginDialogFragment.fail");
        if (!isAddedIdentify && getDialog() != null) {
          getDialog().hide();
        }
      }
    }
  }

  @Override
  public final void onMessage(String phoneNumber) {
    // Empty numbers and numbers shorter than 11 characters are ignored, leaving the phone view and
    // portrait unchanged; longer ones are masked by PreloginUtils before display.
    if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 11) {
      phoneNumberView.setText(PreloginUtils.formatMaskedPhone(phoneNumber));
      if (SsoHelper.getSharedPreferenceHelper(getContext()) != null) {
        PassportLog.logMessage("SSOSharePrefrenceHelper.getUserAvatarUrl", "get user avatar url: ", null);
      }
      String avatarUrl = null;
      if (!TextUtils.isEmpty(avatarUrl)) {
        PluginManager.getInstance().getImageLoader().loadImage(avatarUrl, new AvatarTarget());
      } else {
        if (portraitView != null) {
          portraitView.setImageResource(defaultPortraitRes);
        }
      }
    }
  }

  /**
   * Returns early when detached. The popup is 93x28 dp, and the y offset of -28 dp lifts it by its
   * own height, so its bottom edge lines up with the anchor's bottom edge instead of hanging below
   * it. It takes no focus and closes on outside touches.
   */
  public final void showPopupWindow(View anchorView, int xOffset) {
    Context context = getContext();
    if (null == context) {
      return;
    }
    View root = LayoutInflater.from(context).inflate(R.layout.passport_operator_login_dialog_popupwindow_bg, null);
    PopupWindow popupWindow = new PopupWindow(root, Utils.dp2px(context, 93), Utils.dp2px(context, 28));
    popupWindow.showAsDropDown(anchorView, xOffset, -Utils.dp2px(context, 28));
    popupWindow.setFocusable(false);
    popupWindow.setOutsideTouchable(true);
    popupWindow.update();
    this.popupWindow = popupWindow;
  }


  @Override
  public final void onBackgroundClick() {
    // Does nothing while no activity was captured in onCreate.
    if (activity == null) {
      return;
    }
    LoginAnalytics.getInstance().reportDialogClose(activity, 1);
    dismissAndBack();
  }

  /**
   * dismissAllowingStateLoss lets the sheet close even after state was saved. The activity itself
   * is backed out only when YodaSafeHornUtils reports display type 3; any other type leaves it
   * open.
   */
  public final void dismissAndBack() {
    dismissAllowingStateLoss();
    FragmentActivity activity = getActivity();
    if (activity instanceof LoginActivity) {
      if (YodaSafeHornUtils.getDisplayType() == 3) {
        ((LoginActivity) activity).onBackPressed();
      }
    }
  }

  @Override
  public final void showLoading() {
    // Both loading methods skip when detached, because getChildFragmentManager throws for a
    // fragment that is not attached.
    if (isAdded() && getActivity() != null) {
      DialogUtils.showLoadingDialog(getChildFragmentManager(), R.string.passport_login_loading);
    }
  }

  @Override
  public final void dismissLoading() {
    if (isAdded() && getActivity() != null) {
      DialogUtils.dismissLoadingDialog(getChildFragmentManager());
    }
  }

  @Override
  public final void showToast(int agreementToast) {
    if (getActivity() != null) {
      ToastHelper.makeToastFromRes(getActivity(), agreementToast).show();
    }
  }


  /**
   * Acts only inside a LoginActivity. The login status flag is set first, then the activity
   * handles back, then navigation to the dynamic-account page starts and the click is reported.
   */
  public static void gotoOtherLogin(OperatorLoginDialogFragment self) {
    if (self.activity instanceof LoginActivity) {
      LoginStateManager.getInstance().loginStatus = "operator_login_dialog_to_other";
      ((LoginActivity) self.activity).onBackPressed();
      FragmentActivity activity = self.activity;
      String oc = PreloginUtils.operatorCode;
      Utils.navigateTo(activity, LoginEventSink.DynamicAccount.navigationId, null);

      // 点击其他登陆方式按钮
      StatisticsReporter.reportModelClick(self, "b_group_01zfvewt_mc", "c_edycunb");

      PassportLog.logMessage("OperatorLoginDialogFragment.gotoOtherLogin", "", "");
    }
  }


  // 头像加载回调
  public final class AvatarTarget extends BitmapTarget {

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
      // The portrait ends up with either the loaded bitmap or, after a failed load,
      // defaultPortraitRes.
      if (portraitView != null) {
        portraitView.setImageBitmap(bitmap);
      }
    }

    @Override
    public final void onLoadFailed() {
      if (portraitView != null) {
        portraitView.setImageResource(defaultPortraitRes);
      }
    }

    @Override
    public final void onSizeRequest(SizeReadyCallback sizeReadyCallback) {
      // Requests a 70 dp square, converted to pixels with the current context.
      sizeReadyCallback.b(Utils.dp2px(getContext(), 70), Utils.dp2px(getContext(), 70));
    }
  }


  @Override
  public final View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
    // The back-key listener is set on the dialog before the content is inflated; attachToRoot is
    // false, so the caller attaches the returned view.
    getDialog().setOnKeyListener(new BackKeyListener());
    return layoutInflater.inflate(R.layout.passport_fragment_operator_login_dialog, viewGroup, false);
  }


  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public final void onResume() {
    super.onResume();

  }

  public final class BackKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
      // Releasing the back key reports close reason 2 and dismisses.
      if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
        LoginAnalytics.getInstance().reportDialogClose(OperatorLoginDialogFragment.this.activity, 2);
        dismissAndBack();
      }
      PassportLog.logMessage("OperatorLoginDialogFragment.OperatorLoginDialogOnKeyListener.onKey", "", "");
      // Returning false leaves every key unconsumed, so the dialog's own handling still runs. The
      // log line runs for every key event, including key-down.
      return false;
    }
  }


  public final class CheckboxClickListener implements View.OnClickListener {


    @Override
    public final void onClick(View view) {
      if (null == agreementCheckBox) {
        return;
      }
      boolean checked = agreementCheckBox.isChecked();

      // A click on the CheckBox itself has already toggled it, so only clicks on the area or
      // parent flip it here and report the new state; taps on the box itself are reported through
      // AgreementCheckListener.
      if (!(view instanceof CompoundButton)) {
        agreementCheckBox.setChecked(!checked);

        LoginBiReporter.reportPrivacyCheckboxLinkBtn(operatorManager.getOperatorName(carrierType), "弹窗", !checked ? "勾选协议" : "取消勾选协议", false);
      }

      // The analytics label is read after any toggle, so it reflects the new checked state.
      String unCheckStr = activity.getResources().getString(R.string.passport_operator_login_dialog_checkbox_uncheck);
      String checkedStr = agreementCheckBox.isChecked() ? activity.getResources().getString(R.string.passport_operator_login_dialog_checkbox_check) : unCheckStr;

      LoginAnalytics.getInstance().reportCheckboxClick(activity, checkedStr, operatorManager.getOperatorName(carrierType));
    }
  }


}
