/** Stand-in for the maker's passport wrong-password dialog: offers to retrieve the password or to log in by SMS code instead. */
package com.meituan.passport.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ErrorMessageDialog extends DialogFragment {
    /** What the user chose. */
    public interface Listener {
        void onRetrievePassword();

        void onJumpToDynamicLogin();
    }

    public Listener listener;
    public String message;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(message == null ? "账号或密码错误" : message)
                .setPositiveButton("找回密码", (dialog, which) -> {
                    if (listener != null) {
                        listener.onRetrievePassword();
                    }
                })
                .setNegativeButton("验证码登录", (dialog, which) -> {
                    if (listener != null) {
                        listener.onJumpToDynamicLogin();
                    }
                })
                .create();
    }
}
