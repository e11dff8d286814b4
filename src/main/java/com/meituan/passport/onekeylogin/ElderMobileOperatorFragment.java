/*
 * Builds the carrier one-key login screen in a larger-text layout on top of the standard operator
 * fragment. It reuses the parent's fields, presenter and term links, and swaps in its own layout,
 * agreement texts and agreement flow. Each lifecycle override calls the parent first and then
 * adjusts the result. The agreement state lives in the inherited checkboxChecked field: it is
 * seeded from the arguments, replaced by saved state, refreshed from the checkbox in onPause and
 * written out in onSaveInstanceState, so a recreated screen keeps whether the user had agreed.
 */
package com.meituan.passport.onekeylogin;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.meituan.passport.LinkClickMethod;
import com.meituan.passport.TermListener;
import com.meituan.passport.utils.PassportProviders;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.SpannableHelper;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.TextButton;

import mtscan.android.meituan.com.onekeylogin.R;

public class ElderMobileOperatorFragment extends MobileOperatorFragment {

    public static final int DEFAULT_OPERATOR_TYPE=0;
    /**
     * Agreement text resource chosen in initViews for the current carrier; it stays 0 when
     * operatorType is not "0", "1" or "2", and the text set by the parent is then kept.
     */
    public int termAgreedResId;

    @Override
    public final void initVariables(Bundle savedInstanceState) {
        // The parent restores operatorType and phoneNumber and creates the presenter and
        // serviceConfig, which every later step here relies on.
        super.initVariables(savedInstanceState);

        if (getArguments() != null){
            checkboxChecked = new com.alipay.sdk.m.g.a(getArguments()).g();
        }
        // Saved state is read after the arguments, so a restored value wins over the initial one.
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_key_checkbox_is_checked")) {
            checkboxChecked = savedInstanceState.getBoolean("extra_key_checkbox_is_checked");
        }

        PassportLog.logMessage("ElderMobileOperatorFragment.initVaribles", savedInstanceState != null ? "savedInstanceState isn't null" : "savedInstanceState is null", "operatorType is : " + operatorType);
    }

    @Override
    public final void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // type only feeds the log; a null or non-numeric operatorType leaves it at 0 and is logged
        // instead of thrown.
        int type=0;
        try {
           type=Integer.parseInt(operatorType);
            PassportLog.logMessage("ElderMobileOperatorFragment.initViews", "type is : ", String.valueOf(type));
        } catch (Exception e) {
            PassportLog.logMessage("ElderMobileOperatorFragment.initViews",  "exception","");
        }
        PassportLog.logMessage("ElderMobileOperatorFragment.initViews", "operatorType is : ", String.valueOf(type));
        // Applies the remembered agreement state to the checkbox the parent has just looked up.
        setCheckboxChecked(operatorCheckBox, checkboxChecked);

        // Replaces the parent's agreement text with the elder wording for telecom "0", mobile "1"
        // and unicom "2".
        if(TextUtils.equals(operatorType, "0")) {
            serviceText.setText(R.string.passport_china_telecom_login_tip);
            termAgreedResId = R.string.passport_elder_telecom_term_agreed;
        } else if(TextUtils.equals(operatorType, "1")) {
            serviceText.setText(R.string.passport_china_mobile_login_tip);
            termAgreedResId = R.string.passport_elder_mobile_term_agreed;
        } else if(TextUtils.equals(operatorType, "2")) {
            serviceText.setText(R.string.passport_unicom_login_tip);
            termAgreedResId = R.string.passport_elder_unicom_term_agreed;
        }
        if (termAgreedResId != 0) {
            termAgreeText.setText(termAgreedResId);
        }
        initOtherLoginService(view);
        // The term links are set up again because the agreement text was replaced after the parent
        // had set them up.
        LinkClickMethod movementHandler = new LinkClickMethod();
        termAgreeText.setMovementMethod(movementHandler);
        SpannableHelper.applyLinkStyle(termAgreeText);
        String serviceName = serviceConfig.getServiceName(operatorType);
        setupTermLinks(movementHandler, serviceName);
        setupCheckbox(operatorCheckBox, serviceName);
    }

    @Override
    public final void initOtherLoginService(View view) {
        TextButton otherLoginService = (TextButton) view.findViewById(R.id.passport_index_other_login_service);
        otherLoginService.setClickAction(new OtherLoginClickAction(this, otherLoginService));
        // The other-login entry stays in the layout but becomes invisible when this check fails,
        // so neighbouring views keep their positions.
        if (!android.support.design.widget.f.e(1, 3)) {
            otherLoginService.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void showAgreementPrompt() {
        // Reports a declined agreement first; the dialog's confirm handler then ticks the box,
        // reports acceptance with the same tag and starts login through the presenter directly,
        // without the click statistics that loginAndRecord sends.
        String operatorTag = Utils.getOperatorTag(operatorType);
        LoginAnalytics.getInstance().reportTermAgreement(getActivity(), false, operatorTag);
        showPrivacyDialog(operatorType, serviceConfig.getServiceName(operatorType), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckboxChecked(operatorCheckBox, true);
                LoginAnalytics.getInstance().reportTermAgreement(getActivity(), true, operatorTag);
                presenter.execute();
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Request code 1 carries an OAuth result and is reported under the "dynamic" source here;
        // every other code goes to the parent.
        if (requestCode == 1) {
            PassportProviders.handleOAuthActivityResult(this, "dynamic", requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Captured here so the state is available to onSaveInstanceState and to the next initViews
        // even after the view is torn down.
        checkboxChecked = operatorCheckBox.isChecked();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (termTextEnabled && termAgreeText != null) {

            if(termAgreeText.getText() != null) {
                termAgreeText.setText(Utils.formatTermText(getContext(),termAgreeText.getText().toString(),operatorType));
            }
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that initVariables reads back.
        outState.putBoolean("extra_key_checkbox_is_checked", checkboxChecked);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.passport_fragment_elder_operator;
    }

/*
 * 协议监听
 */
    @Override
    public final void initAgreementListener() {
        // Unlike the parent's listener, toggling only reports the current state and never flips
        // the box, and confirming just ticks it without starting a login.
        agreementListener = new TermListener() {
            @Override
            public void onConfirm() {
                setCheckboxChecked(operatorCheckBox, true);
            }

            @Override
            public void onToggle(View mView) {
                boolean checked = operatorCheckBox != null && operatorCheckBox.isChecked();
                LoginAnalytics.getInstance().reportCheckboxToggle(getActivity(), checked ? "勾选" : "取消", serviceConfig.getServiceName(operatorType));
            }
        };
    }
}
