/** Stand-in for the maker's passport mobile number input: the country code, the number field and the rule of the country's numbers. */
package com.meituan.passport.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.TextView;

import com.meituan.passport.country.phonecontroler.PhoneController;
import com.meituan.passport.pojo.Mobile;

public class InputMobileView extends LinearLayout {
    /** Told when the user wants to pick another country code. */
    public interface CountryCodeListener {
        void onChooseCountry();
    }

    public final TextView countryCodeView;
    public final EditText mobileEditText;
    public View.OnClickListener countryCodeClickListener;
    public CountryCodeListener countryCodeListener;
    public String countryCode = "86";
    public String mobileNumber;
    public PhoneController phoneRule = PhoneController.forCountry(86);
    public String analyticsLoginType;
    public String analyticsName;
    public String analyticsPage;

    public InputMobileView(Context context) {
        this(context, null);
    }

    public InputMobileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        countryCodeView = new TextView(context);
        countryCodeView.setText("+86");
        countryCodeView.setOnClickListener(v -> {
            if (countryCodeClickListener != null) {
                countryCodeClickListener.onClick(v);
            }
            if (countryCodeListener != null) {
                countryCodeListener.onChooseCountry();
            }
        });
        addView(countryCodeView);
        mobileEditText = new EditText(context);
        mobileEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileEditText.setHint("请输入手机号");
        addView(mobileEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** The number entered, without spaces, with its country code. */
    public Mobile getParam() {
        return new Mobile(getPhoneNumber(), countryCode);
    }

    public String getPhoneNumber() {
        return mobileEditText.getText().toString().replace(" ", "");
    }

    public void setCountryCodeAndPhone(String code, String phone) {
        if (!TextUtils.isEmpty(code)) {
            countryCode = code.startsWith("+") ? code.substring(1) : code;
            countryCodeView.setText("+" + countryCode);
            try {
                phoneRule = PhoneController.forCountry(Integer.parseInt(countryCode));
            } catch (NumberFormatException ignored) {
                phoneRule = PhoneController.forCountry(0);
            }
        }
        mobileEditText.setText(phone == null ? "" : phone);
    }

    public void setContryCodeClickListener(View.OnClickListener listener) {
        countryCodeClickListener = listener;
    }

    public void setCountryCodeChooseListener(CountryCodeListener listener) {
        countryCodeListener = listener;
    }

    public void setMobileInputTextWatcher(TextWatcher watcher) {
        mobileEditText.addTextChangedListener(watcher);
    }

    public void setAnalyticsInfo(String loginType, String name, String page) {
        analyticsLoginType = loginType;
        analyticsName = name;
        analyticsPage = page;
    }

    public void setEditTextSize(float sp) {
        mobileEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setHintTextSize(float sp) {
        mobileEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setLeftTextSize(float sp) {
        countryCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }
}
