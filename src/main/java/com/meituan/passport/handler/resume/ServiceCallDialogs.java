/*
 * Shows a two-button confirm dialog for an account error code. Cancel only reports the click. Call
 * also opens the service phone URI in a new task and shows a follow-up toast, or a
 * no-phone-support message when no activity can handle the URI. The dialog is shown only for a
 * FragmentActivity. In that case the operator login dialog is hidden and a view event with the
 * code and flow label is reported. describeFlow supplies the flow label used in every report.
 */
package com.meituan.passport.handler.resume;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dianping.titans.offline.OfflineUtils;
import com.meituan.passport.LayoutRes;
import com.meituan.passport.StringRes2;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.PreloginUtils;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.ToastHelper;
import com.meituan.passport.utils.Utils;

import java.util.HashMap;

import androidx.fragment.app.FragmentActivity;

public final class ServiceCallDialogs
{
  public static void showServiceDialog(final Activity activity, final int code, String message, final int flowType)
  {
    int layoutId = LayoutRes.passport_fragment_privacy_agreement_dialog;
    ConfirmDialog.Builder builder = ConfirmDialog.Builder.newBuilder();
    builder.layoutId = layoutId;
    builder.buttonCount = 2;
    final String callText = Utils.getString(activity, StringRes2.passport_phone_call);
    final String cancelText = Utils.getString(activity, StringRes2.passport_cancel);
    // The dialog text always comes from a fixed resource; the message argument is used only in the
    // OfflineUtils call further down.
    builder.message = Utils.getString(activity, StringRes2.passport_unlock_402_msg);
    builder.negativeText = cancelText;
    builder.negativeListener = new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        LoginAnalytics.getInstance().reportDialogClick(activity, cancelText, code, describeFlow(flowType));
      }
    };
    builder.positiveText = callText;
    builder.positiveListener = new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        LoginAnalytics.getInstance().reportDialogClick(activity, callText, code, describeFlow(flowType));
        try
        {
          Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(Utils.getString(activity, StringRes2.passport_service_phone_uri)));
          // The new-task flag lets the call screen start outside this activity's task.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          activity.startActivity(intent);
          Toast.makeText(activity, Utils.getString(activity, StringRes2.passport_service_phone_time), 1).show();
        }
        catch (ActivityNotFoundException e)
        {
          // When no app can handle the URI, the message is anchored to the activity's content view
          // instead of a plain toast.
          ToastHelper.makeToastForView(activity.getWindow().getDecorView().findViewById(android.R.id.content), Utils.getString(activity, StringRes2.passport_device_donot_support_phone_call)).show();
        }
      }
    };
    ConfirmDialog dialog = builder.build();
    // For any other Activity type, the dialog is built but never shown and nothing is reported.
    if ((activity instanceof FragmentActivity))
    {
      FragmentActivity fragmentActivity = (FragmentActivity)activity;
      dialog.show(fragmentActivity.getSupportFragmentManager(), "reopenAgreementDialog");
      PreloginUtils.hideOperatorLoginDialog(fragmentActivity);
      HashMap<String, Object> params = new HashMap<>();
      params.put("result", Integer.valueOf(code));
      params.put("login_process_type", describeFlow(flowType));
      StatisticsReporter.reportModelViewWithParams(ConfirmDialog.class, "b_group_inkl3zu2_mv", "c_group_brsi2nos", params);
      OfflineUtils.putEntries(code, new HashMap<>(), "code", "message", message);
    }
  }

  /**
   * Flow types 0 and 1 get their own labels; any other value, such as 2 or -1, gets the fallback
   * label.
   */
  public static String describeFlow(int flowType)
  {
    if (flowType == 0)
      return "登录引导页发起的登录流程";
    if (flowType == 1)
      return "绑定手机号流程";
    return "其他";
  }
}
