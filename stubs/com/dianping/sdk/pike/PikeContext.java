package com.dianping.sdk.pike;

import android.content.Context;

/** Stand-in for the maker's Pike long-connection SDK: a business client (see PikeBaseClient). */
public class PikeContext extends PikeBaseClient {
    protected PikeContext(Context context, PikeConfig config) {
        super(context, config);
    }

    public static PikeContext newClient(Context context, PikeConfig config) {
        return new PikeContext(context, config);
    }
}
