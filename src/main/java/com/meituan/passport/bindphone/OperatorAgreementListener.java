/*
 * Connects the operator-agreement checkbox of BindPhoneOperatorFragment to other views and to
 * incoming messages. A click on a view that is not a CompoundButton flips the checkbox and sends
 * an accessibility click event. A message ticks the checkbox and then starts operator login.
 */
package com.meituan.passport.bindphone;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.meituan.passport.MessageListener;

public final class OperatorAgreementListener implements MessageListener {
    public final BindPhoneOperatorFragment fragment;

    public OperatorAgreementListener(BindPhoneOperatorFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void bindView(View view) {
        boolean fragemntCheckBoxFlag = fragment.operatorCheckBox != null && fragment.operatorCheckBox.isChecked();
        // A CompoundButton toggles itself, so only other views flip the checkbox here. This path
        // dereferences operatorCheckBox, so it must be set.
        if (!(view instanceof CompoundButton)) {
            fragment.setCheckboxChecked(fragment.operatorCheckBox, !fragemntCheckBoxFlag);
            fragment.operatorCheckBox.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
    }

    @Override
    public void onMessage(@NonNull String messageBody){
        if (fragment.operatorCheckBox != null) {
            fragment.setCheckboxChecked(fragment.operatorCheckBox, true);
        }
        BindPhoneOperatorFragment.startOperatorLogin(fragment);
    }
}
