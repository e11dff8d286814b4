/** Stand-in for the maker's passport agreement listener of the outer one-key page: taps flip the box, accepting the terms starts the login that asked. */
package com.meituan.passport.onekeylogin.outer;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.meituan.passport.MessageListener;
import com.meituan.passport.pojo.OAuthItem;

public final class OuterOperatorAgreementCallback implements MessageListener {
    public final OuterMobileOperatorFragment fragment;

    public OuterOperatorAgreementCallback(OuterMobileOperatorFragment fragment) {
        this.fragment = fragment;
    }

    /** A tap on the tips or the term text flips the box; the box toggles itself. */
    @Override
    public void bindView(View view) {
        if (!(view instanceof CompoundButton) && fragment.operatorCheckBox != null) {
            fragment.setCheckboxChecked(fragment.operatorCheckBox, !fragment.operatorCheckBox.isChecked());
            fragment.operatorCheckBox.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
    }

    /** The terms were accepted: ticks the box, then runs the OAuth login named by data, or the operator login when data is empty. */
    @Override
    public void onMessage(@NonNull String data) {
        fragment.setCheckboxChecked(fragment.operatorCheckBox, true);
        if (TextUtils.isEmpty(data)) {
            fragment.operatorPresenter.execute();
            return;
        }
        OAuthItem item = OAuthItem.from(data);
        if (item != null) {
            OuterMobileOperatorFragment.launchOAuthLogin(fragment, item.type, item.name);
        }
    }
}
