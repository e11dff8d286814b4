package com.meituan.android.common.statistics.external;

import android.content.Context;

/** Stand-in for the statistics SDK's handler of calls from the JS bridge. */
public final class BridgeHandler extends ExternalHandlerBase {
    public BridgeHandler(Context context) {
        super(context);
    }

    @Override
    protected String container() {
        return "bridge";
    }
}
