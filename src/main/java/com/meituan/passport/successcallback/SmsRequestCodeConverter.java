/*
 * Turns a verification result into an SmsRequestCode for the wrapped callback. It first reports
 * any error code other than 101190 to LoginFinisher. It then reads "type", "request_code" and
 * "action" from the result, maps them to numeric codes and passes the object on. Missing data or
 * missing fields end the call silently.
 */
package com.meituan.passport.successcallback;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.utils.LoginFinisher;

public final class SmsRequestCodeConverter implements ResultCallback {

    /**
     * 最终的任务
     */
    public ResultCallback<SmsRequestCode> callback;
    /**
     * This is null when the one-argument constructor is used, and notifyError then receives null.
     */
    public FragmentActivity activity;

    public SmsRequestCodeConverter(ResultCallback<SmsRequestCode> callback) {
        this.callback = callback;
    }

    public SmsRequestCodeConverter(FragmentActivity activity, ResultCallback<SmsRequestCode> callback) {
        this.activity = activity;
        this.callback = callback;
    }


    @Override
    public final void onSuccess(Object userResult) {
        YodaResult result = (YodaResult) userResult;
        if (result != null && result.error != null && result.error.code != 101190) {
            LoginFinisher.getInstance().notifyError(activity, 0, result.error.code);
        }
        // This runs even after an error was reported, so one result can both notify an error and
        // reach the callback.
        if (result == null || result.data == null) {
            return;
        }

        String type = (String) result.getValue("type");
        String requestCode = (String) result.getValue("request_code");

        // Both fields must be non-empty; otherwise no SmsRequestCode is built.
        if(TextUtils.isEmpty(type) || TextUtils.isEmpty(requestCode)) {
            return;
        }

        try{
            SmsRequestCode smsInfo = new SmsRequestCode();
            smsInfo.value = requestCode;
            // "40" maps to type 1 and "4" maps to type 2, while any other number leaves type at
            // its default. A non-numeric string such as "x4" throws here, the exception is
            // swallowed below, and the callback is not called.
            int tmpType = Integer.parseInt(type);
            if (tmpType == 40) {
                smsInfo.type = 1;
            } else if (tmpType == 4) {
                smsInfo.type = 2;
            }

            final String tmpAction = (String) result.getValue("action");
            // An action of "login" maps to 2 and "signup" maps to 3. Any other value, including
            // null, leaves the default.
            if (TextUtils.equals(tmpAction, "login")) {
                smsInfo.action = 2;
            } else if (TextUtils.equals(tmpAction, "signup")) {
                smsInfo.action = 3;
            }
            if (callback != null) {
                callback.onSuccess(smsInfo);
            }
        }catch (Exception ignore){
            return;
        }
    }

}
