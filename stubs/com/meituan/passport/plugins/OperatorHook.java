/** Stand-in for the maker's passport carrier hook: the host app's key and id for one carrier's one-key login SDK. */
package com.meituan.passport.plugins;

public interface OperatorHook {
    String getAppKey();

    /** "1" China Mobile, "2" China Unicom, "0" China Telecom. */
    String getOperatorType();

    String getAppId();
}
