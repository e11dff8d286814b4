package com.fenrevik.aiyum.feature.dialog;

import android.view.View;

public final class SecondButtonClickListener implements View.OnClickListener {
    public final ConfirmDialog2 dialog;

    public SecondButtonClickListener(ConfirmDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // 执行第二个按钮点击回调
        ConfirmDialog2.ButtonCallback callback = dialog.callback;
        if (callback != null) {
            callback.onSecondClick();
        }
        // 关闭弹窗
        dialog.dismiss();
    }
}
