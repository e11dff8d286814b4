package com.meituan.msi.api.phonecall;

import android.content.DialogInterface;

import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

/**
 * 拨打电话选择Dialog功能处理类(点击外侧Dialog消失)
 */
public final class OutsideDismissListener implements DialogInterface.OnCancelListener {
    public final MsiContext context;

    public OutsideDismissListener(MsiContext context) {
        this.context = context;
    }

    /**
     * Runs when the dialog is cancelled (a tap outside it or back), reporting it as error code 20005.
     */
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        context.onError(400, "user cancel with click outset", MsiErrors.generalError(20005));
    }
}
