/*
 * Supplies UnicomOperatorHook with the telecom app key and app id, both read from Mark.props() on
 * each call, and the fixed operator type "0". OneKeyLoginTask registers it.
 */
package com.meituan.mark.ability.login_onekey;

import com.meituan.mark.baseline.Mark;
import com.meituan.passport.plugins.UnicomOperatorHook;

public final class ChinaTelecomConfig implements UnicomOperatorHook {
    @Override
    public String getAppKey() {
        return Mark.props().chinaTelecomAppKey();
    }

    @Override
    public String getOperatorType() {
        return "0";
    }

    @Override
    public String getAppId() {
        return Mark.props().chinaTelecomAppId();
    }
}
