/**
 * Stand-in for the maker's union-id SDK: the advertising id (OAID). The vendor OAID services are
 * not present, so there is no id: lookups fail and the local id is empty.
 */
package com.meituan.android.common.unionid.oneid.oaid;

import android.content.Context;

public final class OaidManager {
    private static final OaidManager INSTANCE = new OaidManager();

    private OaidManager() {
    }

    public static OaidManager getInstance() {
        return INSTANCE;
    }

    public void getOaid(Context context, OaidCallback callback) {
        if (callback != null) {
            callback.onFail("oaid service not available");
        }
    }

    public String getLocalOAID(Context context) {
        return "";
    }

    /** No id is available, so ad tracking counts as limited. */
    public boolean isLimitAdTrackingEnabled() {
        return true;
    }
}
