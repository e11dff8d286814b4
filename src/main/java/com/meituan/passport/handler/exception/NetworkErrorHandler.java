/*
 * Turns a throwable into a user-facing network tip. It picks a string resource and shows the tip
 * to the ApiErrorListener wrapped in an ApiException. The tip is shown as a toast unless the
 * listener returns false. Once a live activity exists, any non-null throwable is consumed.
 */
package com.meituan.passport.handler.exception;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.Utils;

public final class NetworkErrorHandler extends ExceptionHandlerBase {
    public NetworkErrorHandler(Fragment fragment, ApiErrorListener apiErrorListener) {
        super(fragment, apiErrorListener);
    }

    public NetworkErrorHandler(FragmentActivity activity, ApiErrorListener apiErrorListener) {
        super(activity, apiErrorListener);
    }

    @Override
    public final Throwable handleException(Throwable th) {
        Context activity = getActivity();
        // Without a live activity, no string can be loaded and no toast shown, so the throwable is
        // passed on.
        if (activity == null || th == null) {
            return th;
        }
        logError(NetworkErrorHandler.class, th);
        String str = "";
        // A c_2 whose a equals 10 selects the traffic-limit tip. Otherwise, a system-clock error
        // selects the clock tip and anything else selects the generic IO tip.
        if ((th instanceof com.sankuai.meituan.retrofit2.exception.c_2) && ((com.sankuai.meituan.retrofit2.exception.c_2) th).a == 10) {
            str = activity.getString(R.string.passport_login_tips_traffic_limit);
        } else {
            int i;
            if (Utils.isSystemClockError(th)) {
                i = R.string.passport_login_tips_system_clock_error;
            } else {
                i = R.string.passport_tips_io_error;
            }
            str = activity.getString(i);
        }
        // The wrapped ApiException uses code 0 and an empty type. A null listener means the toast
        // is always shown.
        if (this.converter == null || this.converter.onError(new ApiException(str, th, 0, ""), false)) {
            showToast(str);
        }
        return null;
    }
}
