/*
 * Stores an SMS result on the session's helper and passes it to the session callback. When the
 * activity is gone or finishing, or no callback is set, the result is dropped.
 */
package com.meituan.passport.yoda;

import android.app.Activity;

import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.pojo.response.SmsResult;

public final class SmsResultCallback implements ResultCallback {

    public final YodaHelper.YodaSession session;

    public SmsResultCallback(YodaHelper.YodaSession session) {
        this.session = session;
    }

    @Override
    public void onSuccess(Object obj) {
        SmsResult smsResult = (SmsResult) obj;
        Activity activity = session.activityRef.get();
        // Storing happens inside the same check, so a dropped result never reaches the helper.
        if (activity != null && !activity.isFinishing() && session.callback != null) {
            session.helper.setSmsResult(smsResult);
            session.callback.onSmsResult(smsResult);
        }
    }
}
