/** Stand-in for the maker's Pike long-connection SDK: what PikeClient.init needs (context, app id, union id source). */
package com.dianping.sdk.pike;

import android.content.Context;

public final class PikeInitConfig {
    public final Context context;
    public final int appId;
    public final PikeClient.UnionIdGetter unionIdGetter;

    public PikeInitConfig(Context context, int appId, PikeClient.UnionIdGetter unionIdGetter) {
        this.context = context;
        this.appId = appId;
        this.unionIdGetter = unionIdGetter;
    }
}
