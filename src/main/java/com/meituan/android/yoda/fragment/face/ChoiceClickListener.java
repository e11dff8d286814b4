/*
 * Dispatches a click to one of three actions chosen by index. Each action uses target plus an
 * extra object whose type depends on the case: a parameter map for cancelling face verification,
 * an AlertDialog for privacy consent, and a UserSearchDTO for a search result row. Indexes 0 and 1
 * have their own cases, and any other index takes the user-row case.
 */
package com.meituan.android.yoda.fragment.face;

import android.app.AlertDialog;
import android.view.View;

import com.meituan.android.yoda.widget.tool.EventReporter;
import com.meituan.passport.ActionCallbackHandler;
import com.fenrevik.aiyum.data.UserSearchDTO;
import com.fenrevik.aiyum.feature.privacy.PrivacyAgreementDialog;
import com.fenrevik.aiyum.page.search.adapter.UserSearchAdapter;

import java.util.HashMap;

public final class ChoiceClickListener implements View.OnClickListener {
    // Selects which click action this listener performs.
    public final int index;
    public final Object target;
    public final Object extra;

    public ChoiceClickListener(Object target, Object extra, int index) {
        this.index = index;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                FaceVerifyFragment faceVerifyFragment =
                        (FaceVerifyFragment) this.target;
                HashMap params = (HashMap) this.extra;
                // Clears backPressed, which the back-button path in MultiClickListener sets to
                // true. It then resets the dialog state before cancelVerify runs and reports the
                // cancel event with the caller's params.
                faceVerifyFragment.backPressed = false;
                faceVerifyFragment.dialogBuilder.dismiss();
                faceVerifyFragment.dialogShowing = false;
                faceVerifyFragment.cancelVerify();
                EventReporter.report(
                        4,
                        EventReporter.Event.FACE_BUTTON_CANCEL,
                        params
                );
                break;
            case 1:
                PrivacyAgreementDialog dialog =
                        (PrivacyAgreementDialog) this.target;
                AlertDialog alertDialog = (AlertDialog) this.extra;
                // Both the fragment dialog and the AlertDialog are closed before the listener
                // hears that the agreement was accepted.
                dialog.dismissAllowingStateLoss();
                alertDialog.cancel();
                PrivacyAgreementDialog.AgreementListener listener = dialog.listener;
                if (listener != null) {
                    ((ActionCallbackHandler) listener).onPrivacyAgreed(true);
                }
                break;
            default:
                UserSearchAdapter.UserItemHolder userItemHolder =
                        (UserSearchAdapter.UserItemHolder) this.target;
                UserSearchDTO user = (UserSearchDTO) this.extra;
                kotlin.jvm.functions.Function1<UserSearchDTO, kotlin.Unit> clickListener = userItemHolder.clickListener;
                // Forwards the UserSearchDTO captured at construction; the tap is a no-op when the
                // holder has no clickListener.
                if (clickListener != null) {
                    clickListener.invoke(user);
                }
                break;
        }
    }
}
