/** Stand-in for the maker's Pike long-connection SDK (its environment, under its shrunk name): the app, its id and its union id provider. */
package com.dianping.sdk.pike;

import android.content.Context;

public final class m {
    public final Context context;
    public final int appId;
    public final q.a unionIdProvider;

    public m(Context context, int appId, q.a unionIdProvider) {
        this.context = context;
        this.appId = appId;
        this.unionIdProvider = unionIdProvider;
    }

    public String unionId() {
        return unionIdProvider == null ? null : unionIdProvider.unionid();
    }
}
