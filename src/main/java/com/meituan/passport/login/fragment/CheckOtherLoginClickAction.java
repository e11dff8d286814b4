/*
 * Click handler that hides the keyboard, reports the click, and asks the account API which other
 * login types exist for the fragment's current mobile number. The number is encrypted first and
 * sent with its country code, the common parameters and a device fingerprint. The request runs as
 * a LoadingRequest on the fragment's fragment manager, and OtherLoginTypeCallback handles the
 * reply, reading the same fragment's mobileInfo again.
 */
package com.meituan.passport.login.fragment;

import android.text.TextUtils;
import android.view.View;

import com.meituan.passport.RecommendHelper;
import com.meituan.passport.clickaction.ClickActionListener;
import com.meituan.passport.encryption.Encryptor;
import com.meituan.passport.network.LoadingRequest;
import com.meituan.passport.pojo.request.CommonParams;
import com.meituan.passport.pojo.request.RequestParams;
import com.meituan.passport.pojo.response.OtherLoginTypeResult;
import com.meituan.passport.utils.ApiFactories;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.retrofit2.Call;

/**
 * 查询其他登录方式
 */
public final class CheckOtherLoginClickAction implements ClickActionListener {

    public final DynamicAccountLoginFragment fragment;

    public CheckOtherLoginClickAction(DynamicAccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Utils.hideSoftInput(fragment);
        StatisticsReporter.reportClick(fragment, "b_group_o4ckntn8_mc", "c_ph4yzc83");
        // A null mobileInfo gives null for both values. The guard below skips the request when
        // either value is empty or mobileInfo is null, so the click then only hides the keyboard
        // and reports.
        String encryptedNumber = fragment.mobileInfo != null ? Encryptor.encrypt(fragment.mobileInfo.number) : null;
        String countryCode = fragment.mobileInfo != null ? fragment.mobileInfo.countryCode : null;
        if (!TextUtils.isEmpty(encryptedNumber) && !TextUtils.isEmpty(countryCode) && fragment.mobileInfo != null) {
            CommonParams params = new CommonParams();
            String fingerprint = ApiFactories.getFingerPrint();
            Call<OtherLoginTypeResult> call = ApiFactories.getAccountApi().checkOtherLoginTypes(params.requestCode != null ? params.requestCode.get() : null,
                    encryptedNumber, countryCode, ApiFactories.getCommonParams(), fingerprint);
            LoadingRequest request = new LoadingRequest<>();
            request.call = call;
            request.fragmentManager = fragment.getFragmentManager();
            request.callback = new OtherLoginTypeCallback(fragment);
            request.execute();
        }
    }
}
