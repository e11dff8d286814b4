/** Stand-in for the maker's passport carrier auth names: the name of the carrier's authentication service by operator type ("0" telecom, "1" mobile, "2" unicom). */
package com.meituan.passport.onekeylogin;

import android.content.Context;

public final class OperatorAuthManager {
    private static final OperatorAuthManager INSTANCE = new OperatorAuthManager();

    private OperatorAuthManager() {
    }

    public static OperatorAuthManager getInstance(Context context) {
        return INSTANCE;
    }

    public String getServiceName(String operatorType) {
        if ("0".equals(operatorType)) {
            return "天翼账号";
        } else if ("1".equals(operatorType)) {
            return "中国移动认证";
        } else if ("2".equals(operatorType)) {
            return "中国联通认证";
        }
        return "";
    }
}
