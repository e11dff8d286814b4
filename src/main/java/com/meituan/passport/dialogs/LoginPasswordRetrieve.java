/*
 * Shows a forgotten-password dialog with three buttons, recommending dynamic login, retrieving the
 * password, or cancelling, and reports the first two choices to retrieveCallback. Each button
 * dismisses the dialog before any callback runs.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.meituan.passport.StringRes;
import com.meituan.passport.view.RetrieveDialogView;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LoginPasswordRetrieve extends DialogFragment {

    public static final int DEFAULT_FLAG = 0;
    /**
     * When null, the two choice buttons only dismiss the dialog.
     */
    public RetrieveCallback retrieveCallback;

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle(StringRes.passport_forget_password_tip);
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
        builder.setView(dialogView);
        builder.create();
        return builder.create();
    }

    public interface RetrieveCallback {
        void onDynamicLoginSelected();

        void onPasswordRetrieveSelected();
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        // If the normal show throws, the fragment is added in a transaction committed with state
        // loss allowed, so it can still appear after the host's state was saved, though the add
        // may not survive a state restore.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            FragmentTransaction b = manager.beginTransaction();
            b.add(this, tag);
            b.commitAllowingStateLoss();
        }
    }
}
