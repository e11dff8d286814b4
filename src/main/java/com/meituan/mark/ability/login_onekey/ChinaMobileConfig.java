/*
 * Supplies CarrierHook with the app key and app id, both read from Mark.props() on each call, and
 * the fixed operator type "1". OneKeyLoginTask registers it.
 */
package com.meituan.mark.ability.login_onekey;

import com.meituan.mark.baseline.Mark;
import com.meituan.passport.plugins.CarrierHook;

public final class ChinaMobileConfig implements CarrierHook {
    @Override
    public String getAppKey() {
        return Mark.props().chinaMobileAppKey();
    }

    @Override
    public String getOperatorType() {
        return "1";
    }

    @Override
    public String getAppId() {
        return Mark.props().chinaMobileAppId();
    }
}
