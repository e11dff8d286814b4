/*
 * Hosts the phone-binding flow. It reads the ticket and login details from the intent, opens the
 * BindDynamic page first, and updates the toolbar each time the navigator moves to another node.
 * Back presses show a retain dialog at most once per scenario and otherwise leave the activity or
 * step back. showQuitDialog clears the scenario's pending flag before showing, and the dialog's
 * negative button calls onBackPressed again, which then takes the non-dialog path. Analytics are
 * sent on entry, on each dialog display and on each dialog click.
 */
package com.meituan.passport.bindphone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.passport.DrawableIds;
import com.meituan.passport.IdRes;
import com.meituan.passport.LayoutRes;
import com.meituan.passport.PassportAttr;
import com.meituan.passport.PassportBaseActivity;
import com.meituan.passport.PassportStyle;
import com.meituan.passport.PassportUIConfig;
import com.meituan.passport.StringIds;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.utils.AccountArgs;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.OauthHelper;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.utils.PassportProviders;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.utils.YodaSafeHornUtils;
import com.meituan.passport.view.PassportToolbar;
import com.sankuai.meituan.navigation.NavigationController;
import com.sankuai.meituan.navigation.Navigator;
import com.sankuai.meituan.navigation.common.NavigationNode;

import java.util.HashMap;
import java.util.Objects;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class BindPhoneActivity extends PassportBaseActivity {
  /**
   * Process-wide marker shared by every instance. It starts as "-999" and is set to the
   * phone-input label by BindPhoneMobileIndexFragment.onResume, which isMobileInputState checks.
   */
  public static String bindPhoneState = "-999";
  // 挽留弹窗每种场景只弹一次
  public boolean chinaMobileDialogPending = true;
  /**
   * BindDynamic and BindDynamicVerify share this one flag, so a dialog shown on either page
   * suppresses it on the other.
   */
  public boolean dynamicDialogPending = true;
  /** Cleared once a digit of the SMS code is typed on the code page. */
  public boolean dynamicCodeEmpty = true;
  /**
   * Root view the Navigator is looked up from; it is set in onCreate, so onBackPressed depends on
   * onCreate having run.
   */
  public View fragmentContainer;
  public PassportToolbar toolbar;

  /**
   * Required intent extra, passed on to the first page through AccountArgs.
   */
  public String ticket;
  public String currentPage;

  public String loginType;

  /**
   * Intent extra "code", 101155 when absent; it is only sent with the entry analytics event.
   */
  public int code;

  /**
   * Runs after each navigation. It picks the back-button listener by the ordinal of the node's
   * BindPhoneType, then applies toolbar colours and the optional help menu.
   */
  public NavigationController.NavigationListener navigationListener = new NavigationListener(this) {
    @Override
    public final void onNavigated(@NonNull NavigationNode item) {
      final BindPhoneType type = BindPhoneType.fromTag(item.label.toString());
      // Only ordinals 0 to 2 get a back listener; other types keep whatever back button the
      // toolbar already had.
      switch (type.ordinal()) {
        case 0:
          toolbar.setBackButton(DrawableIds.passport_actionbar_back, new DialogClickListener(this, type, 0));
          break;
        case 1:
          toolbar.setBackButton(DrawableIds.passport_actionbar_back, new MultiActionClickListener(this, type, 0));
          break;
        case 2:
          toolbar.setBackButton(DrawableIds.passport_actionbar_back, new BindPhoneClickListener(this, type, 0));
          break;
        default:
          break;
      }
      // The back icon and the menu text both take the colour resolved from the same toolbar-colour
      // theme attribute.
      final int toolbarColor = PassportAttr.passportToolbarColor;
      toolbar.setBackImageColor(Utils.getAttrColor(BindPhoneActivity.this, toolbarColor));
      toolbar.setMenuTextColor(Utils.getAttrColor(BindPhoneActivity.this, toolbarColor));
      if (PassportUIConfig.showHelpMenu) {
        toolbar.setMenuButton(StringIds.passport_menu_help, new HelpMenuClickListener(this, type, 0));
      }
    }
  };

  /** A navigation listener that knows its activity; the toolbar's back buttons act on it. */
  public abstract static class NavigationListener implements NavigationController.NavigationListener {
    /**
     * Set once, by the constructor, to the activity the listener was created for.
     */
    public final BindPhoneActivity activity;

    NavigationListener(BindPhoneActivity activity) {
      this.activity = activity;
    }
  }

  /**
   * Reports a back click for pageName under the fixed label "返回".
   */
  public static void reportBackClick(BindPhoneActivity activity, String pageName) {
    LoginBiReporter.reportCloseAndBackDefault("返回", pageName);
  }

  // 长辈模式使用大字主题
  @Override
  public final void applyTheme() {
    int displayType = YodaSafeHornUtils.getDisplayType();
    // Display type 1 picks the elder theme; any other value gets the normal theme.
    if (displayType == 1) {
      setTheme(PassportStyle.BindPhoneThemeElder);
    } else {
      setTheme(PassportStyle.BindPhoneThemeNormal);
    }
  }

  // 与输入手机号页面写入的同一常量字符串做引用比较
  public static boolean isMobileInputState() {
    // Returns false while the state is still the initial "-999".
    return bindPhoneState == "输入手机号绑定";
  }

  /**
   * BindChinaMobile is gated by chinaMobileDialogPending, and both dynamic types by
   * dynamicDialogPending. Any other type is never gated and shows the dialog on every call. The
   * flag is cleared before the dialog appears, so the showing itself uses up the scenario.
   */
  public final void showQuitDialog(String message, String leftText, final BindPhoneType next) {
    if (next == BindPhoneType.BindChinaMobile) {
      if (!chinaMobileDialogPending) {
        return;
      }
      chinaMobileDialogPending = false;
    } else if (next == BindPhoneType.BindDynamic || next == BindPhoneType.BindDynamicVerify) {
      if (!dynamicDialogPending) {
        return;
      }
      dynamicDialogPending = false;
    }
    Utils.hideKeyboard(this);
    final String content = message;
    final String primaryText = leftText;
    // The negative button always uses the shared cancel text, while the positive text comes from
    // the caller.
    final String rightText = Utils.getString(StringIds.passport_bind_phone_retain_dialog_cancel_btn);
    final int layoutIds = LayoutRes.passport_fragment_privacy_agreement_dialog;
    ConfirmDialog.Builder builder = ConfirmDialog.Builder.newBuilder();
    builder.cancelable = true;
    builder.message = content;
    builder.positiveText = primaryText;
    builder.negativeText = rightText;
    builder.positiveListener =
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The positive button only reports the click and takes no navigation step.
            LoginAnalytics.getInstance().reportRetainDialogClick(BindPhoneActivity.this,
                BindPhoneBaseFragment.getLoginTypeName(loginType), primaryText, next);
          }
        };
    builder.negativeListener =
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            LoginAnalytics.getInstance().reportRetainDialogClick(BindPhoneActivity.this,
                BindPhoneBaseFragment.getLoginTypeName(loginType), rightText, next);
            // The flag was cleared above, so this call skips the dialog and takes the default back
            // handling or navigateUp, as onBackPressed decides for the current node.
            onBackPressed();
          }
        };
    builder.buttonCount = 2;
    builder.layoutId = layoutIds;
    builder.showCloseIcon = true;
    ConfirmDialog alertDialog = builder.build();
    // Applied after build, so the dialog cannot be cancelled by back or outside taps even though
    // the builder was marked cancelable.
    alertDialog.setCancelable(false);
    alertDialog.show(getSupportFragmentManager(), "quitAlertDialog");
    LoginAnalytics analytics = LoginAnalytics.getInstance();
    String loginTypeName = BindPhoneBaseFragment.getLoginTypeName(loginType);
    HashMap<String, Object> params = new HashMap<>();
    params.put("login_type", loginTypeName);
    params.put("operator_type", analytics.getOperatorType());
    String bid;
    String cid;
    // Exposure ids are chosen by next's ordinal. Ordinals 0 and 2 each have their own pair, and
    // every other ordinal shares the default pair.
    switch (next.ordinal()) {
      case 0:
        bid = "b_group_tbv65mdh_mv";
        cid = "c_group_dgqohdu0";
        break;
      case 2:
        bid = "b_group_rdx5u36c_mv";
        cid = "c_group_aug4qpbz";
        break;
      default:
        bid = "b_group_tbfcyj6o_mv";
        cid = "c_group_y20tkrhr";
        break;
    }
    StatisticsReporter.reportView(this, bid, cid, params);
  }

  @Override
  public final void onBackPressed() {
    // Nothing happens when the navigator has no current node or the node has no label.
    NavigationNode navigationItem = Navigator.from(fragmentContainer).getCurrentNode();
    if (null != navigationItem) {
      if (navigationItem.label == null) {
        return;
      }
      final BindPhoneType current = BindPhoneType.fromTag(navigationItem.label.toString());
      // On BindDynamic, the first back press shows the retain dialog. After that, back takes the
      // default handling and records false as the OAuth result.
      if (current == BindPhoneType.BindDynamic) {
        if (dynamicDialogPending) {
          showQuitDialog(
              Utils.getString(StringIds.passport_bind_phone_retain_dialog_content),
              Utils.getString(StringIds.passport_bind_continue_login), current);
        } else {
          super.onBackPressed();
          OauthHelper.setOauthResult(false);
        }
        return;
      }
      final BindPhoneType current2 = BindPhoneType.fromTag(navigationItem.label.toString());
      // On BindDynamicVerify, once the dialog has been used, back steps up to the previous node
      // instead of leaving the activity.
      if (current2 == BindPhoneType.BindDynamicVerify) {
        if (dynamicDialogPending) {
          showQuitDialog(
              Utils.getString(StringIds.passport_bind_phone_retain_dialog_content_v2),
              Utils.getString(StringIds.passport_bind_continue_wait_dynamic_code), current2);
        } else {
          Navigator.from(fragmentContainer).navigateUp();
        }
        return;
      }
      // Every other node uses the China Mobile scenario and its flag.
      if (chinaMobileDialogPending) {
        showQuitDialog(
            Utils.getString(StringIds.passport_bind_phone_retain_dialog_content),
            Utils.getString(StringIds.passport_bind_continue_login),
            BindPhoneType.BindChinaMobile);
      } else {
        super.onBackPressed();
        OauthHelper.setOauthResult(false);
      }
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Automatic page views are turned off only if the statistics SDK is already initialized.
    if (Statistics.isInitialized()) {
      Statistics.disableAutoPV(AppUtil.generatePageInfoKey(this));
    }
    if (getIntent() == null) {
      finish();
    }
    ticket = getIntent().getStringExtra("ticket");
    currentPage = getIntent().getStringExtra("currentPage");
    loginType = getIntent().getStringExtra("loginType");
    code = getIntent().getIntExtra("code", 101155);
    // Entry is reported with "-999" as the state, the same value bindPhoneState starts with.
    LoginAnalytics.getInstance().reportBindPhoneEnter(this, loginType, "-999", code);
    if (TextUtils.isEmpty(ticket)) {
      finish();
    }

    setContentView(LayoutRes.passport_activity_login_navigation_bindphone);

    toolbar = (PassportToolbar) findViewById(IdRes.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    fragmentContainer = findViewById(IdRes.fragment_container);
    // The listener is registered before the first navigation, so the first page also gets its
    // toolbar setup.
    Navigator.from(fragmentContainer).addNavigationListener(navigationListener);
    onFragmentCreated();
  }

  private void onFragmentCreated() {
    // Throws NullPointerException when PluginManager has no bind-phone hook, before plugins are
    // preloaded or any page is shown.
    Objects.requireNonNull(PluginManager.getInstance().getBindPhoneHook());
    PluginPreloader.preloadPlugins();
    switchToFirstFragment();
  }

  private void switchToFirstFragment() {
    PassportLog.logMessage("switchToFirstFragment", "node:node_dynamic", "");
    AccountArgs accountArgs = new AccountArgs();
    accountArgs.ticket = ticket;
    Bundle args = accountArgs.toBundle();
    args.putString("currentPage", currentPage);
    args.putString("loginType", loginType);
    // The static countdown and request code on DynamicBindPhoneFragment are reset so a new binding
    // session starts from zero and an empty code.
    DynamicBindPhoneFragment.countdownSeconds = 0;
    DynamicBindPhoneFragment.requestCode = "";
    // The flow always starts on the BindDynamic node, with ticket, currentPage and loginType in
    // its arguments.
    Utils.navigateTo(this, BindPhoneType.BindDynamic.tag, args);
  }

  @Override
  public final void onResume() {
    super.onResume();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
  }
}
