/*
 * Request parameters for a one-key operator login. putParams adds the base fields first, then
 * operator-specific extras when an operator type is set.
 */
package com.meituan.passport.onekeylogin.model;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.meituan.passport.RecommendHelper;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.pojo.request.BaseParams;
import com.meituan.passport.utils.AbTestManager;

import java.util.Map;

/**
 * ClassName: OperatorLoginRequest.java
 * Description: 运营商一键登录
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class OperatorLoginRequest extends BaseParams {

    public ClickActionValue<String> phoneNumber;
    public ClickActionValue<String> loginToken;
    public ClickActionValue<String> operatorType;
    public ClickActionValue<String> carrierId;
    public ClickActionValue<String> clientType;

    @Override
    public void putParams(Map<String, Object> params) {
        super.putParams(params);
        // 0=中国电信
        // 1=中国移动
        // 2=中国联通
        if (operatorType != null && !TextUtils.isEmpty(operatorType.getValue())) {
            String extraParam = null;
            String operatorTypeValue = operatorType.getValue();
            // Types "0", "1" and "2" each read their own AB-test config as extra_param; any other
            // value, such as "5", leaves extraParam null.
            switch (operatorTypeValue) {
                case "0":
                    extraParam = AbTestManager.getInstance().getConfig("china_telecom_onekey_login");
                    break;
                case "1":
                    extraParam = AbTestManager.getInstance().getConfig("china_mobile_onekey_login");
                    break;
                case "2":
                    extraParam = AbTestManager.getInstance().getConfig("china_unicom_onekey_login");
                    break;
                default:
                    break;
            }
            putIfNotNull(params, "extra_param", extraParam);
            // secondary_version is always 1 whenever an operator type is present.
            putIfNotNull(params, "secondary_version", 1);
            // 如果是智能引流一键登录，需要携带login_auth_ticket
            if (RecommendHelper.getInstance().isRecommendMode()) {
                putIfNotNull(params, "login_auth_ticket", RecommendHelper.getInstance().getTicket());
            }
        }
    }
}
