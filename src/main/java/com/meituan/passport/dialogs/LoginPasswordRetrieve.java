package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.k;

import com.meituan.passport.StringRes;
import com.meituan.passport.view.RetrieveDialogView;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LoginPasswordRetrieve extends DialogFragment {

    public static final int DEFAULT_FLAG = 0;
    public RetrieveCallback retrieveCallback;

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.c_2.a builder = new android.support.v7.app.c_2.a(getActivity());
        builder.d(StringRes.passport_forget_password_tip);
        RetrieveDialogView dialogView = new RetrieveDialogView(getContext());
        dialogView.setMessage(dialogView.getContext().getResources().getString(StringRes.passport_recommend_dynamic_login_tip));
        dialogView.addButton(StringRes.passport_dynamic_login_recommend, v -> {
            dismiss();
            if (retrieveCallback != null) {
                retrieveCallback.onDynamicLoginSelected();
            }
        });
        dialogView.addButton(StringRes.passport_retrieve_password, v -> {
            dismiss();
            if (retrieveCallback != null) {
                retrieveCallback.onPasswordRetrieveSelected();
            }
        });
        dialogView.addButton(StringRes.passport_cancel, v -> dismiss());
        builder.a.o = dialogView;
        builder.a();
        return builder.a();
    }

    public interface RetrieveCallback {
        void onDynamicLoginSelected();

        void onPasswordRetrieveSelected();
    }

    @Override
    public final void show(k manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            FragmentTransaction b = manager.b();
            b.d(this, tag);
            b.h();
        }
    }
}
