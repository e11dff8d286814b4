/*
 * Opens the system dialer for the makePhoneCall bridge call. When the request's dealSpecialTel
 * flag is set, the number string is split on "/" into non-empty candidates. No candidates means
 * the raw string is dialed, one candidate is passed through formatPhoneNumber and dialed, and
 * several are shown in a dialog whose listeners finish the call. formatPhoneNumber turns extension
 * separators into ",", which dialers treat as pauses.
 */
package com.meituan.msi.api.phonecall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

import java.util.LinkedList;
import java.util.regex.Pattern;

/**
 * MSI makePhoneCall实现类
 */
public class MakePhoneCallApi implements IMsiApi {

    public final String formatPhoneNumber(String phoneNum) {
        String formatedPhoneNum = phoneNum;
        // 分机号格式 "手机号-分机号"
        if (Pattern.compile("^\\d{11,20}-\\d{1,10}$").matcher(phoneNum).matches()) {
            formatedPhoneNum = phoneNum.replace("-", ",,");
        }
        // 座机号类似格式 "010-12345678-xxxx"
        else if (Pattern.compile("^(0\\d{2,3}\\-)?\\d{7,8}-\\d{1,6}$").matcher(phoneNum).matches()) {
            String[] splitedStrs = formatedPhoneNum.split("-");
            switch (splitedStrs.length) {
                // 格式 "010-12345678"
                case 2:
                    formatedPhoneNum = splitedStrs[0] + ",," + splitedStrs[1];
                    break;
                // 格式 "010-12345678-xxxx"
                case 3:
                    formatedPhoneNum = splitedStrs[0] + "-" + splitedStrs[1] + ",," + splitedStrs[2];
                    break;
                default:
                    formatedPhoneNum = phoneNum;
                    break;
            }
        }
        // 400/800格式
        else if (!TextUtils.isEmpty(formatedPhoneNum)) {
            String num = formatedPhoneNum.replace("-", "").replace(",", "");
            boolean is400800phoneNum = num.length() > 10 && (
                    num.startsWith("400") || num.startsWith("800")
            );
            if (is400800phoneNum) {
                formatedPhoneNum = formatedPhoneNum.replace("-", "").replace(",", "");
                if (formatedPhoneNum.length() > 10) {
                    formatedPhoneNum = formatedPhoneNum.substring(0, 10) + ",," + formatedPhoneNum.substring(10);
                }
            }
        }
        return formatedPhoneNum;
    }

    @MsiApiMethod(name = "makePhoneCall", request = PhoneCallParam.class, onUiThread = true)
    public void makePhoneCall(PhoneCallParam param, final MsiContext context) {
        final Activity activity = context.getActivity();

        // Without an activity neither the dialog nor the dial intent can start, so the call fails
        // with code 58999.
        if (activity == null) {
            context.onError(500, "context is null", MsiErrors.generalError(58999));
            return;
        }
        if (param._mt != null && param._mt.dealSpecialTel) {
            // "123//456/" splits into "123", "", "456": split already drops the trailing empty
            // entry, and the loop below drops the empty middle one.
            String[] phoneNums = param.phoneNumber.split("/");
            LinkedList<String> validNumberList = new LinkedList<>();
            for (String num : phoneNums) {
                if (!TextUtils.isEmpty(num)) {
                    validNumberList.add(num);
                }
            }
            String[] validNumbers = validNumberList.toArray(new String[0]);
            // A string made only of slashes, such as "/", splits into nothing, so the raw string
            // is dialed unformatted.
            if (validNumbers.length == 0) {
                dialNumber(param.phoneNumber, context, activity);
            } else if (validNumbers.length == 1) {
                dialNumber(formatPhoneNumber(validNumbers[0]), context, activity);
            } else {
                // The cancel button and a cancel (tap outside or back) on this dialog report their own errors.
                AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("拨打电话").setItems(validNumbers, new DialItemClickListener(this, validNumbers, context, activity)).setCancelable(true).setOnCancelListener(new OutsideDismissListener(context)).setNegativeButton("取消", new CancelDialogListener(context)).create();
                alertDialog.show();
            }
        } else {
            dialNumber(param.phoneNumber, context, activity);
        }

    }


    /**
     * 执行真正的拨号方法
     *
     * @param number   拨打的电话号码
     * @param context  MSI上下文环境
     * @param activity 当前运行的Activity
     */
    public final void dialNumber(String number, MsiContext context, Context activity) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        // NEW_TASK lets startActivity work even when the Context passed is not an Activity.
        Intent it = new Intent();
        it.setAction(Intent.ACTION_DIAL);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setData(Uri.parse("tel:" + number));
        try {
            activity.startActivity(it);
        } catch (Exception e) {
            // A failed start, such as no app handling the dial intent, reports code 20002 and
            // returns before onSuccess.
            context.onError(500, "startActivity exception " + e.getMessage(), MsiErrors.generalError(20002));
            return;
        }
        context.onSuccess("");
    }
}
