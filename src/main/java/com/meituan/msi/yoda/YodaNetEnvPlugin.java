/*
 * Maps the request's env string to the integer environment that Yoda asks for, honouring it only
 * while MsiGlobals.debugEnabled is set.
 */
package com.meituan.msi.yoda;

import com.meituan.android.yoda.plugins.NetEnvPlugin;
import com.meituan.msi.MsiGlobals;

public final class YodaNetEnvPlugin extends NetEnvPlugin {

    public final YodaParam yodaParam;

    public YodaNetEnvPlugin(YodaParam yodaParam) {
        this.yodaParam = yodaParam;
    }

    @Override
    public final int getNetEnv() {
        // With debugging off, or for an env not listed, the result is 1; for example "Stage" gives
        // 2 only while debugging.
        if (MsiGlobals.debugEnabled) {
            switch (yodaParam.env) {
                case "Dev":
                    return 3;
                case "Stage":
                    return 2;
                case "Test":
                    return 5;
                case "Beta":
                case "PPE":
                    return 4;
            }
        }
        return 1;
    }
}
