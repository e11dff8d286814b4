/*
 * Reports a 500 error with code 20001 when the container cannot start the system calendar activity
 * for an add-event request.
 */
package com.meituan.msi.api.calendar;

import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.FailureCallback;

public final class CalendarFailCallback implements FailureCallback {
    public final MsiContext context;

    public CalendarFailCallback(MsiContext context) {
        this.context = context;
    }

    @Override
    public void onFail() {
        context.onError(500, "call system calendar: 57896, container must call ApiPortal.Builder.setActivityContext before using startActivityForResult", MsiErrors.error(20001));

    }
}
