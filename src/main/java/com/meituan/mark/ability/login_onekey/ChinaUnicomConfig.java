/*
 * Supplies MobileOperatorHook with the unicom app key and app id, both read from Mark.props() on
 * each call, and the fixed operator type "2". OneKeyLoginTask registers it.
 */
package com.meituan.mark.ability.login_onekey;

import com.meituan.mark.baseline.Mark;
import com.meituan.passport.plugins.MobileOperatorHook;

public final class ChinaUnicomConfig implements MobileOperatorHook {
    @Override
    public String getAppKey() {
        return Mark.props().chinaUnicomAppKey();
    }

    @Override
    public String getOperatorType() {
        return "2";
    }

    @Override
    public String getAppId() {
        return Mark.props().chinaUnicomAppId();
    }
}
