/*
 * Click listener for the first button of YumConfirmDialog: it runs the dialog's callback
 * onFirstClick if one is set, then dismisses the dialog either way.
 */
package com.fenrevik.aiyum.feature.dialog;

import android.view.View;

public final class FirstButtonClickListener implements View.OnClickListener {
    public final YumConfirmDialog dialog;

    public FirstButtonClickListener(YumConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // 执行第一个按钮点击回调
        YumConfirmDialog.ButtonCallback callback = dialog.callback;
        if (callback != null) {
            callback.onFirstClick();
        }
        // 关闭弹窗
        dialog.dismiss();
    }
}
