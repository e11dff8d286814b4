/*
 * Opens the system calendar app on the moment given by the request's startTime, through a VIEW
 * intent on the calendar content URI with a "time/<milliseconds>" path. It runs as a SafeRunTask
 * posted to the main thread when a remove request has switchToCalendar set. If the container
 * cannot start the activity, it reports error 57896.
 */
package com.meituan.msi.api.calendar;

import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.FailureCallback;
import com.meituan.msi.saferun.SafeRunTask;

public final class OpenCalendarTimeTask extends SafeRunTask {
    public final RemovePhoneCalendarParam param;
    public final MsiContext con;

    public OpenCalendarTimeTask(MsiContext context, RemovePhoneCalendarParam param, MsiContext con) {
        super(context);
        this.param = param;
        this.con = con;
    }

    @Override
    public final void execute() {
        Intent calendarTime = new Intent(Intent.ACTION_VIEW);
        Uri uri = CalendarContract.CONTENT_URI;
        // startTime is in seconds and is converted to milliseconds for the path. For example,
        // 1700000000 becomes ".../time/1700000000000".
        Uri.Builder builder = uri.buildUpon()
                .appendPath("time")
                .appendPath
                        (Long
                                .toString
                                        (param
                                                .startTime * 1000));

        calendarTime.setData(builder.build());
        // The failure callback reports through con, the same context that started the activity.
        con.startActivityForResult(calendarTime, new FailureCallback() {
            @Override
            public void onFail() {
                con.onError(57896, "container must call ApiPortal.Builder.setActivityContext before using startActivityForResult", MsiErrors.extendedError(20002));
            }
        });
    }
}
