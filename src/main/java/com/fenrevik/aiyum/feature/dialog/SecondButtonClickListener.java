/*
 * Click listener for the second button of YumConfirmDialog: it runs the dialog's callback
 * onSecondClick if one is set, then dismisses the dialog either way.
 */
package com.fenrevik.aiyum.feature.dialog;

import android.view.View;

public final class SecondButtonClickListener implements View.OnClickListener {
    public final YumConfirmDialog dialog;

    public SecondButtonClickListener(YumConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // 执行第二个按钮点击回调
        YumConfirmDialog.ButtonCallback callback = dialog.callback;
        if (callback != null) {
            callback.onSecondClick();
        }
        // 关闭弹窗
        dialog.dismiss();
    }
}
