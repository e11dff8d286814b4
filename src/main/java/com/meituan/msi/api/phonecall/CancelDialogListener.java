/*
 * Negative-button listener for the makePhoneCall number-choice dialog: whatever button index
 * arrives, a tap ends the call with a 400 error, code 20004, on the stored MsiContext.
 */
package com.meituan.msi.api.phonecall;

import android.content.DialogInterface;

import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

/**
 * 拨打电话选择Dialog功能处理类（点击取消按钮）
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public final MsiContext context;

    public CancelDialogListener(MsiContext context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        context.onError(400, "user click cancel button", MsiErrors.generalError(20004));
    }
}
